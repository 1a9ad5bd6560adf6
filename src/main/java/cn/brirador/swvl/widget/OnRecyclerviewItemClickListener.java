/*
 * Callback contract for item taps: a plain click, a long click, and a click on a sub-position
 * inside an item.
 */
package cn.brirador.swvl.widget;

import android.view.View;

/**
 * 自定义RecyclerView的点击事件监听接口，和使用ListView自定义的Adapter实现OnItemClicLister 类似
 */
public interface OnRecyclerviewItemClickListener {
    abstract void onItemClick(View v, int position);
    abstract void onItemLongClick(View view, int position);
    abstract void onItemSubClick(int position,int subPosition);
}
