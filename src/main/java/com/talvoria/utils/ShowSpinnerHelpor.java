/*
 * Builds a pick-one list dialog and the ShowCityEntry lists it shows. A caller builds a list with
 * one of the three list methods and passes it to doShowAlertDialog. That method shows the list in
 * a ListView inside an AlertDialog and reports the picked row back through a Handler message.
 */
package com.talvoria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.helpor.ShowSpinnerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShowSpinnerHelpor {




	//默认数据源的adapter
	public void doShowAlertDialog(final Context context,String title ,final List<ShowCityEntry> list,final Handler handler,final int tag){
		final AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
		builder.setTitle(title);
		View layout = LayoutInflater.from(context).inflate(R.layout.show_home_spinner_pop, null);
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.show();
		final ListView listView = (ListView) layout.findViewById(R.id.listView);
		ShowSpinnerAdapter adapter = new ShowSpinnerAdapter(context, -1, -1, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The dialog closes on any pick, and with a null handler the choice is dropped.
				// The message carries tag in what so one handler can tell several dialogs apart,
				// the row position in arg1 and that entry's name in obj.
				dialog.dismiss();
				if(handler!=null){
					Message msg = new Message();
					msg.what = tag;
					msg.arg1 = arg2;
					msg.obj = list.get(arg2).getCityName();
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Codes start at 150 and grow by 5 per row, so rows 0, 1 and 2 get codes "150", "155" and
	 * "160"; names are the resource array's strings in order.
	 */
	public List<ShowCityEntry> getArray2List(final Context context,int rid) {
		String[] places_array = context.getResources().getStringArray(rid);
		List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
		for (int i = 0; i < places_array.length; i++) {
			list.add(new ShowCityEntry(""+(150+i*5), places_array[i]));
		}
		return list;
	}

	
	/**
	 * Gives 75 entries counting down from the current year, each with that year as both code and
	 * name.
	 */
	public  List<ShowCityEntry> getAgeList(){
		List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
		int maxAge = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = maxAge; i >(maxAge-75); i--) {
			list.add(new ShowCityEntry(""+(i),i+""));
		}
		return list;
		
	} 

	/**
	 * The code is the zero-based row index as text, so the third string gets "2".
	 */
	public List<ShowCityEntry> getother2List(final Context context,int rid) {
		String[] places_array = context.getResources().getStringArray(rid);
		List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
		for (int i = 0; i < places_array.length; i++) {
			list.add(new ShowCityEntry(""+i, places_array[i]));
		}
		return list;
	}

}
