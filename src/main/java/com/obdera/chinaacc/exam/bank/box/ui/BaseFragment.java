/*
 * Abstract base for fragments hosted by a MyBaseActivity, built as a set of template hooks.
 * onCreate caches the host activity and application context. initArgs runs before the superclass's
 * onActivityCreated. onCreateView builds the view through createContentView, then runs initViews
 * and initData, and releaseResources runs before the superclass's onDestroy. A loading dialog is
 * made lazily and shared by showLoading and hideLoading. The Parcelable methods write no fields.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.exam.bank.widget.loadingview.LoadingDiaFrg;

/**
 * 所有Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements Parcelable {

	/**
	 * Created on the first showLoading call and reused by every later show and hide.
	 */
	private LoadingDiaFrg loadingDialog;
	public MyBaseActivity activity;
	public Context appContext;
	protected Bundle savedState;
	protected View contentView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initArgs must run before super.onActivityCreated, so subclasses read their arguments before the
		// superclass step sees the saved state.
		initArgs();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host from getActivity() must be a MyBaseActivity; any other host throws ClassCastException
		// here.
		activity = (MyBaseActivity) getActivity();
		appContext = getActivity().getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDiaFrg();
		}
		// The isAdded check stops a second showLoading from showing the same dialog again while it
		// is still on screen.
		if (!loadingDialog.isAdded()) {
			loadingDialog.show(BaseFragment.this.getFragmentManager(), "loadingfrag");
		}
	}

	public void hideLoading() {
		// Calling hideLoading before any showLoading does nothing, because the dialog is still
		// null.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView must be assigned before initViews and initData run, since findView reads it.
		contentView = createContentView(inflater);
		initViews();
		initData();
		return contentView;
	}

	public abstract View createContentView(LayoutInflater inflater);

	public abstract void initViews();

	public abstract void initData();

	public abstract void initArgs();

	/**
	 * Goes through the host's support manager, while showLoading uses this fragment's own
	 * getFragmentManager.
	 */
	public FragmentManager getSupportManager() {
		return activity.getSupportFragmentManager();
	}

	public MyBaseActivity getHostActivity() {
		return activity;
	}

	public MyBaseActivity getHostContext() {
		return activity;
	}

	/**
	 * Needs onCreateView to have run first; before that contentView is null and this call throws
	 * NullPointerException.
	 */
	public View findView(int rid) {
		return contentView.findViewById(rid);
	}

	@Override
	public void onDestroy() {
		// Subclasses release their resources before super.onDestroy runs.
		releaseResources();
		super.onDestroy();
	}

	public abstract void releaseResources();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
