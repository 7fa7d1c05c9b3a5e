package com.obdera.chinaacc.exam.bank.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.exam.bank.widget.loadingview.LoadingDiaFrg;

/**
 * 所有Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements Parcelable {

	private LoadingDiaFrg loadingDialog;
	public MyBaseActivity activity;
	public Context appContext;
	protected Bundle savedState;
	protected View contentView;

	@Override
	public void d(Bundle savedInstanceState) {
		// initArgs must run before super.d, so subclasses read their arguments before the
		// superclass step sees the saved state.
		initArgs();
		super.d(savedInstanceState);
	}

	@Override
	public void a(Bundle savedInstanceState) {
		// The host from r() must be a MyBaseActivity; any other host throws ClassCastException
		// here.
		activity = (MyBaseActivity) r();
		appContext = r().getApplicationContext();
		super.a(savedInstanceState);
	}

	
	public void showLoading() {
		if (loadingDialog == null) {
			// One LoadingDiaFrg is created lazily and reused across show and hide calls.
			loadingDialog = new LoadingDiaFrg();
		}
		if (!loadingDialog.x()) {
			loadingDialog.a(BaseFragment.this.v(), "loadingfrag");
		}
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.a();
		}
	}
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView is set before initViews and initData run, so both may use findView; calling
		// findView earlier throws NullPointerException.
		contentView = createContentView(inflater);
		initViews();
		initData();
		return contentView;
	}

	public abstract View createContentView(LayoutInflater inflater);

	public abstract void initViews();

	public abstract void initData();

	public abstract void initArgs();

	public android.support.v4.app.af getSupportManager() {
		return activity.j();
	}

	public View findView(int rid) {
		return contentView.findViewById(rid);
	}

	@Override
	public void M() {
		// Subclasses release their resources before super.M runs.
		releaseResources();
		super.M();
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
