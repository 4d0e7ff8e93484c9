/*
 * Tracks one network by ssid and bssid, together with a list of signal readings. addRssidToList
 * collects the readings, getRssidAverage turns them into one score, and clearRssidList empties the
 * list for the next round.
 */
package pt.zon.fonpilotos.model;

import java.util.ArrayList;

public class ScoredNetwork {

	/**
	 * Returned when no usable average exists. Any reading equal to this value marks the whole list
	 * as unusable.
	 */
	public static final int DEFAULT_BAD_VALUE = -200;

	public String ssid;

	public String bssid;

	public ArrayList<Integer> rssidList;
	
	public ScoredNetwork(String ssid, String bssid){
		this.ssid = ssid;
		this.bssid = bssid;
		
	}

	public String getSSID() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBSSID() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public ArrayList<Integer> getRssidList() {
		return rssidList;
	}

	public void setRssidList(ArrayList<Integer> rssidList) {
		this.rssidList = rssidList;
	}

	public void addRssidToList(int rssid) {

		// The list is created on the first add, so until then getRssidList returns null.
		if(rssidList ==  null){

			rssidList = new ArrayList<Integer>();
		}

		rssidList.add(rssid);
	}

	public void clearRssidList(){

		if(rssidList != null) rssidList.clear();
	}

	public int getRssidAverage() {

		int average = DEFAULT_BAD_VALUE;

		// A null list, an empty list or any -200 reading gives -200. Integer division truncates
		// toward zero: readings -60 and -65 sum to -125, and -125 / 2 gives -62.
		if(rssidList != null && !rssidList.isEmpty() && !rssidList.contains(DEFAULT_BAD_VALUE)){

			int sum = 0;
			for(int value : rssidList ){

				sum += value;
			}

			average = sum / rssidList.size();
		}

		return average;
	}


}
