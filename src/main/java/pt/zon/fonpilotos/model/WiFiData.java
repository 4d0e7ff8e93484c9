/*
 * Holds one network's name, bssid, capabilities, signal value and frequency, and orders instances
 * by the first character of the name. The constructor strips the name's enclosing characters
 * before storing it.
 */
package pt.zon.fonpilotos.model;

public class WiFiData implements Comparable {

	public String ssid;

	public String bssid;

	public String capabilities;

	public int rssid;

	public int frequency;

	public int autoJoinStatus;

	public WiFiData(String ssid, String bssid, String capabilities, int rssid, int frequency){
		// Each pass removes the first and last characters, always at least once, and stops when
		// the new first character is at or above '0'. A name wrapped in double quotes therefore
		// comes out bare, for example Cafe. ssid must be non-null and long enough that every pass
		// leaves at least one character.
		while (true){
			ssid = ssid.substring(1, ssid.length() - 1);
			if (ssid.charAt(0) >= '0') // ASCII code for 0 = 48
				break;
		}

		this.ssid = ssid;
		this.bssid = bssid;
		this.capabilities = capabilities;
		this.rssid = rssid;
		this.frequency = frequency;

	}

	/**
	 * Orders by the first character of ssid only; equal first characters give 0.
	 */
	@Override
	public int compareTo(Object another) {

		return Character.compare(this.ssid.charAt(0), ((WiFiData)another).ssid.charAt(0));
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public int getRssid() {
		return rssid;
	}

	public void setRssid(int rssid) {
		this.rssid = rssid;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}


}
