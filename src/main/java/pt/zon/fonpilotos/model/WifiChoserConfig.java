/*
 * Holds the network-choosing settings read from JSON under dotted keys. These cover the time
 * between analyses and between reads, how many reads make one analysis, thresholds for private and
 * open networks, and the minimum strengths to connect and to prefer a private network. Every value
 * is kept as a String, so callers parse numbers themselves. isValid is the check to run before
 * relying on any of them.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WifiChoserConfig {
	/**
	 * The Java field names differ from the JSON keys, so renaming a key means changing the
	 * SerializedName value, not the field. A key that does not match leaves its field null, which
	 * makes isValid return false.
	 */
	@SerializedName("milliseconds.between.analysis")
	@Expose
	private String millisecondsBetweenAnalises;
	@SerializedName("number.of.reads.in.each.analysis")
	@Expose
	private String numberOfReadsInEachAnalise;
	@SerializedName("milliseconds.between.each.read")
	@Expose
	private String millisecondsBetweenEachRead;
	@SerializedName("threshold.for.private.networks")
	@Expose
	private String thresholdForPrivateNetworks;
	@SerializedName("threshold.for.open.networks")
	@Expose
	private String thresholdForOpenNetworks;
	@SerializedName("min.strength.value.for.connection")
	@Expose
	private String minStrenghValueToConnect;
	@SerializedName("min.strength.value.to.prefer.privatenetwork")
	@Expose
	private String minStrenghValueToPreferPrivateNetwork;


	/**
	 * 
	 * @return
	 *     The millisecondsBetweenAnalises
	 */
	public String getMillisecondsBetweenAnalises() {
		return millisecondsBetweenAnalises;
	}

	/**
	 * 
	 * @param millisecondsBetweenAnalises
	 *     The milliseconds.between.analysis
	 */
	public void setMillisecondsBetweenAnalises(String millisecondsBetweenAnalises) {
		this.millisecondsBetweenAnalises = millisecondsBetweenAnalises;
	}

	/**
	 * 
	 * @return
	 *     The numberOfReadsInEachAnalise
	 */
	public String getNumberOfReadsInEachAnalise() {
		return numberOfReadsInEachAnalise;
	}

	/**
	 * 
	 * @param numberOfReadsInEachAnalise
	 *     The number.of.reads.in.each.analysis
	 */
	public void setNumberOfReadsInEachAnalise(String numberOfReadsInEachAnalise) {
		this.numberOfReadsInEachAnalise = numberOfReadsInEachAnalise;
	}

	/**
	 * 
	 * @return
	 *     The millisecondsBetweenEachRead
	 */
	public String getMillisecondsBetweenEachRead() {
		return millisecondsBetweenEachRead;
	}

	/**
	 * 
	 * @param millisecondsBetweenEachRead
	 *     The milliseconds.between.each.read
	 */
	public void setMillisecondsBetweenEachRead(String millisecondsBetweenEachRead) {
		this.millisecondsBetweenEachRead = millisecondsBetweenEachRead;
	}

	public String getThresholdForPrivateNetworks() {
		return thresholdForPrivateNetworks;
	}

	public void setThresholdForPrivateNetworks(
			String thresholdForPrivateNetworks) {
		this.thresholdForPrivateNetworks = thresholdForPrivateNetworks;
	}

	public String getThresholdForOpenNetworks() {
		return thresholdForOpenNetworks;
	}

	public void setThresholdForOpenNetworks(String thresholdForOpenNetworks) {
		this.thresholdForOpenNetworks = thresholdForOpenNetworks;
	}

	public String getMinStrenghValueToConnect() {
		return minStrenghValueToConnect;
	}

	public void setMinStrenghValueToConnect(String minStrenghValueToConnect) {
		this.minStrenghValueToConnect = minStrenghValueToConnect;
	}

	public String getMinStrenghValueToPreferPrivateNetwork() {
		return minStrenghValueToPreferPrivateNetwork;
	}

	public void setMinStrenghValueToPreferPrivateNetwork(
			String minStrenghValueToPreferPrivateNetwork) {
		this.minStrenghValueToPreferPrivateNetwork = minStrenghValueToPreferPrivateNetwork;
	}

	public boolean isValid() {

		// All seven values must be present and non-empty, so a single missing key fails the whole
		// config. Only presence is checked: the strings are not parsed, so a value such as "abc"
		// passes here and converting it to a number is left to the caller.
		return millisecondsBetweenAnalises != null && !millisecondsBetweenAnalises.isEmpty() &&
				numberOfReadsInEachAnalise != null && !numberOfReadsInEachAnalise.isEmpty() &&
				millisecondsBetweenEachRead != null && !millisecondsBetweenEachRead.isEmpty() && 
				thresholdForPrivateNetworks != null && !thresholdForPrivateNetworks.isEmpty() &&
				thresholdForOpenNetworks != null && !thresholdForOpenNetworks.isEmpty() &&
				minStrenghValueToConnect != null && !minStrenghValueToConnect.isEmpty() &&
				minStrenghValueToPreferPrivateNetwork != null && !minStrenghValueToPreferPrivateNetwork.isEmpty();

	}
}
