/*
 * Supplies the callbacks behind PageExtra.CREATOR. Building from a Parcel always goes through the
 * PageExtra(Parcel) constructor and ignores the class loader, and newArray returns an array of
 * nulls of the requested size.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class PageExtraCreator implements ParcelableCompatCreatorCallbacks {
	@Override
	public Object createFromParcel(Parcel parcel,ClassLoader loader) {
		return createPageExtra(parcel, loader);
	}
	@Override
	public Object[] newArray(int size) {
		return newPageExtraArray(size);
	}
	public PageExtra createPageExtra(Parcel parcel, ClassLoader loader) {
		return new PageExtra(parcel);
	}
	public PageExtra[] newPageExtraArray(int size) {
		return new PageExtra[size];
	}
}
