/*
 * Runs one SimplePageProvider loader per timeline id through the LoaderManager and answers
 * AbstractPagingFragment's timeline queries from that loader. initPageProvider records the
 * timeline and starts or reuses its loader, optionally carrying an access token in the loader
 * arguments. A single callbacks object serves every timeline and routes finished and reset results
 * by loader id to onTimelineChanged and onTimelineReset.
 */
package com.zalvidor.component.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zalvidor.component.loader.SimplePageProvider;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.WrapperList;

import java.util.List;

public abstract class SimplePagingFragment<E> extends
		AbstractPagingFragment<E, List<E>, SimplePageProvider<E>> {

	private static final String TAG = "SimplePagingFragment";

	private static final String ARG_ACCESS_TOKEN = "access_token";

	private LoaderManager.LoaderCallbacks<WrapperList<E>> mTimelineCallbacks;

	protected void initPageProvider(int timelineId) {
		initPageProvider(timelineId, null);
	}

	protected void initPageProvider(int timelineId, AccessToken accessToken) {
		final Bundle args;
		if (accessToken != null) {
			args = new Bundle();
			args.putParcelable(ARG_ACCESS_TOKEN, accessToken);
		} else {
			args = null;
		}

		// The callbacks are created before the first initLoader and then shared, since the loader
		// id alone tells the timelines apart.
		ensureTimelineCallbacks();
		// The id is recorded before initLoader, which can deliver data at once for a loader that
		// already exists.
		setTimelineId(timelineId);
		getLoaderManager().initLoader(timelineId,//
				args, mTimelineCallbacks);
	}

	private void ensureTimelineCallbacks() {
		if (mTimelineCallbacks == null) {
			mTimelineCallbacks = new LoaderManager.LoaderCallbacks<WrapperList<E>>() {

				@Override
				public Loader<WrapperList<E>> onCreateLoader(int id, Bundle args) {
					AccessToken accessToken = args != null
							? args.<AccessToken>getParcelable(ARG_ACCESS_TOKEN) : null;
					// The loader id is not used here; subclasses override onCreatePageProvider to
					// supply a different provider.
					return onCreatePageProvider(accessToken);
				}

				@Override
				public void onLoadFinished(Loader<WrapperList<E>> loader, WrapperList<E> data) {
					onTimelineChanged(loader.getId(), data);
				}

				@Override
				public void onLoaderReset(Loader<WrapperList<E>> loader) {
					onTimelineReset(loader.getId());
				}
			};
		}
	}

	public SimplePageProvider<E> onCreatePageProvider(AccessToken accessToken) {
		return new SimplePageProvider<E>(getActivity(), accessToken);
	}

	@Override
	public SimplePageProvider<E> getPageProvider(int timeline) {
		Loader<WrapperList<E>> loader = getLoaderManager().getLoader(timeline);
		// Null when no loader has this id or when it is not a SimplePageProvider.
		return loader instanceof SimplePageProvider ? (SimplePageProvider<E>) loader : null;
	}

	protected void destroyPageProvider(int timelineId) {
		getLoaderManager().destroyLoader(timelineId);
	}

	@Override
	public void setTimelineFinished(int timeline, boolean isFinished) {
		// Besides the parent's handling, the flag is pushed into the provider when one exists.
		super.setTimelineFinished(timeline, isFinished);
		final SimplePageProvider<E> provider = getPageProvider(timeline);
		if (provider != null) {
			provider.setFinished(isFinished);
		}
	}

	@Override
	public boolean isTimelineEmpty(int timeline) {
		final SimplePageProvider<E> provider = getPageProvider(timeline);
		// A timeline without a provider counts as empty here, but as not finished in
		// isTimelineFinished.
		return provider == null || provider.isEmpty();
	}

	@Override
	public boolean isTimelineFinished(int timeline) {
		final SimplePageProvider<E> provider = getPageProvider(timeline);
		return provider != null && provider.isFinished();
	}

	@Override
	protected boolean isTimelineDataEmpty(List<E> data) {
		return ListUtils.isEmpty(data);
	}

}
