/*
 * Picks entries for a vote from a fixed list and treats entries whose code is "1" as unavailable.
 * The constructor copies the available entries into lastList once. Each picking method marks every
 * entry it returns by setting its code to "-1", which also changes the same entry objects in the
 * caller's list. getRandomeDatas chooses between taking entries in list order and drawing them at
 * random.
 */
package com.talvoria.utils;

import com.talvoria.entry.ShowCityEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class  ShowVoteHelpor implements Serializable{

	private List<ShowCityEntry> allList;
	private List<ShowCityEntry> lastList;
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the size of allList at construction; dogetRandom draws indexes below it.
	 */
	private int maxCount = 0;

	public ShowVoteHelpor(List<ShowCityEntry> allList) {
		this.allList = allList;
		maxCount = allList.size();
		lastList = new ArrayList<ShowCityEntry>();
		for (int i = 0; i < maxCount; i++) {
			if(!"1".equals(allList.get(i).getCityCode())){
				lastList.add(allList.get(i));
			}
		}
	}

	//获取还剩下的项
	public ArrayList<ShowCityEntry> getLastCountDatas(){
		// Returns every entry not coded "1", each one marked "-1".
		ArrayList<ShowCityEntry> choiceList = new ArrayList<ShowCityEntry>();
		for (ShowCityEntry sc : allList) {
			if(!"1".equals(sc.getCityCode())){
				sc.setCityCode("-1");
				choiceList.add(sc);
			}
		}
		return choiceList;
	}	
	
	
	//获取随机数
	public ArrayList<ShowCityEntry> getRandomeDatas(int maxVote,boolean isCanLoad){
		int lastCount = lastList.size();
		// Random draws are used only when more than 10 entries and more than maxVote entries would
		// be left over. For example, 30 remaining with maxVote 5 leaves 25, so the draws are
		// random; 15 remaining with maxVote 5 leaves 10, which is not above 10, so entries are
		// taken in order.
		if(((lastCount-maxVote)>maxVote) && ((lastCount-maxVote)>10)){
			return getRandomeDatasss(maxVote,isCanLoad);
		}else{
			return getRandomeDatass(maxVote,isCanLoad);
		}
		
	}	
	/**
	 * Takes up to maxVote entries from the front of lastList and skips any already chosen; fewer
	 * come back when lastList is shorter, and isCanLoad is not consulted.
	 */
	public ArrayList<ShowCityEntry> getRandomeDatass(int maxVote,boolean isCanLoad){
		ArrayList<ShowCityEntry> choiceList = new ArrayList<ShowCityEntry>();
		int i=0,count=0;;
		while(i<lastList.size()){
			if(count==maxVote){
				break;
			}
			ShowCityEntry tag = lastList.get(i);
			if(!"1".equals(tag)){
				//判断是否已经选过了
				if(!choiceList.contains(tag)){
					tag.setCityCode("-1");
					choiceList.add(tag);
					count ++;
				}
			}
			i++;
		}
		return choiceList;
	}	
	
	
	public ArrayList<ShowCityEntry> getRandomeDatasss(int maxVote,boolean isCanLoad){
		ArrayList<ShowCityEntry> choiceList = new ArrayList<ShowCityEntry>();
		int i=0;
		// With isCanLoad false no draw happens and the list comes back empty. Otherwise draws
		// repeat until maxVote distinct entries are gathered, and a repeated entry simply triggers
		// another draw.
		while(i<maxVote && isCanLoad){
			//随机判断
			ShowCityEntry tag = dogetRandom();
			if(!choiceList.contains(tag)){
				tag.setCityCode("-1");
				choiceList.add(tag);
				i = i+1;
			}
		}
		return choiceList;
	}
	
	//从List中随机获取到tag
	private ShowCityEntry dogetRandom() {
		Random rand = new Random();
		// Draws a uniform index into allList and draws again whenever that entry is coded "1".
		int r = rand.nextInt(maxCount);
		if("1".equals(allList.get(r).getCityCode())){
			return dogetRandom(); //递归 
		}else{
			return allList.get(r);
		}
	}




	
	
}
