/*
 * Serves as the base of the app's fragments, with a log tag from the subclass name, a Handler on
 * the thread that constructs the fragment, and a ServerDao created in onAttach. dao is null before
 * onAttach, so subclasses must not use it earlier.
 */
package com.ixnezo.project.base;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ixnezo.project.dao.ServerDao;

/**
 * Shared base for the app's fragments: the server dao, a log tag, a main-thread handler and toasts.
 */
public class BaseFragment extends Fragment {

	protected String TAG = getClass().getSimpleName();

	/** 可以直接调用接口，onAttach之后可用 */
	protected ServerDao dao;

	/** 主线程Handler */
	protected Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		dao = new ServerDao(activity);
	}

	protected void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
}
