/*
 * Carries a goods id, name and image URL between Android components as a Parcelable. writeToParcel
 * packs all three into one string array, with the id turned into text. The Parcel constructor,
 * reached through CREATOR, reads that array back in the same order and parses the id back to an
 * int.
 */
package com.zalvidor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods3 implements Parcelable {

	public int goodsId;
	public String goodsName;
	public String imgURL;
	
	public Goods3() {
		
	}
	
	public Goods3(String goodsName, String imgURL) {
		super();
		this.goodsName = goodsName;
		this.imgURL = imgURL;
	}

	public Goods3(String imgURL) {
		super();
		this.imgURL = imgURL;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, name, then URL, and the Parcel constructor relies on exactly this
		// order.
		dest.writeStringArray(new String[] {
				this.goodsId+"",
				this.goodsName, this.imgURL});	
	}
	public static final Parcelable.Creator<Goods3> CREATOR
	= new Parcelable.Creator<Goods3>() {
		public Goods3 createFromParcel(Parcel in) {
			return new Goods3(in);
		}

		public Goods3[] newArray(int size) {
			return new Goods3[size];
		}
	};
	public Goods3(Parcel in) {
		// The array length must match the written length of 3 or readStringArray throws, and
		// parseInt fails if the first entry is not an integer.
		String[] data = new String[3];

		in.readStringArray(data);
		this.goodsId = Integer.parseInt(data[0]);
		this.goodsName = data[1];
		this.imgURL = data[2];
	}
}
