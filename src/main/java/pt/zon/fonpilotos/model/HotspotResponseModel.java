/*
 * Bundles one hotspot update as JSON: entries under "rem", HotspotAddResponseModel entries under
 * "add", and two integers, "clean" and "safe". The only constructor fills all four at once. The
 * getters hand out the stored lists themselves, so a caller that modifies them changes this
 * object.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HotspotResponseModel {


	@SerializedName("rem")
	@Expose
	private List<Object> rem = new ArrayList<Object>();
	@SerializedName("add")
	@Expose
	private List<HotspotAddResponseModel> add = new ArrayList<HotspotAddResponseModel>();
	@SerializedName("clean")
	@Expose
	private Integer clean;
	@SerializedName("safe")
	@Expose
	private Integer safe;

	/**
	 * Stores the caller's list references as given, replacing the empty lists created by the field
	 * initializers. Passing null makes getRem or getAdd return null.
	 */
	public HotspotResponseModel(Integer clean,Integer safe, List<Object> removed,List<HotspotAddResponseModel> added){
		this.clean = clean;
		this.safe = safe;
		this.rem = removed;
		this.add = added;

	}

	/**
	 * 
	 * @return
	 *     The clean
	 */
	public Integer getClean() {
		return clean;
	}

	/**
	 * 
	 * @param clean
	 *     The clean
	 */
	public void setClean(Integer clean) {
		this.clean = clean;
	}

	/**
	 * 
	 * @return
	 *     The safe
	 */
	public Integer getSafe() {
		return safe;
	}

	/**
	 * 
	 * @param safe
	 *     The safe
	 */
	public void setSafe(Integer safe) {
		this.safe = safe;
	}

	/**
	 * 
	 * @return
	 *     The rem
	 */
	public List<Object> getRem() {
		return rem;
	}

	/**
	 * 
	 * @param rem
	 *     The rem
	 */
	public void setRem(List<Object> rem) {
		this.rem = rem;
	}

	/**
	 * 
	 * @return
	 *     The add
	 */
	public List<HotspotAddResponseModel> getAdd() {
		return add;
	}

	/**
	 * 
	 * @param add
	 *     The add
	 */
	public void setAdd(List<HotspotAddResponseModel> add) {
		this.add = add;
	}

}
