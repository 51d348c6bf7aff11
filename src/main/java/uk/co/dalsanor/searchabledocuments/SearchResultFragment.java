/*
 * Shows a list of index entries in a grid and reports taps to the hosting activity. newInstance
 * stores the entries and the URL pattern resource id in the fragment arguments. onViewCreated
 * wires up the grid, and onActivityCreated later reads the arguments and binds the adapter, so the
 * grid must exist before the adapter step runs. A tap is passed to the host's Callbacks with the
 * full list and the tapped position.
 */
package uk.co.dalsanor.searchabledocuments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "results";
	public static final String ARG_URL_BASE_PATTERN = "urlBasePattern";

	private Callbacks mListener;

	private static final String ARG_ENTRIES = "entries";
	private GridView mGridView;
	private List<BookIndexEntry> mFilteredEntryList;
	private int urlBasePattern;

	/**
	 * Arguments survive fragment recreation, so the entries are read back from this bundle rather
	 * than kept only in fields.
	 */
	public static SearchResultFragment newInstance(ArrayList<BookIndexEntry> entries, int pattern) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARG_ENTRIES, entries);
		args.putInt(ARG_URL_BASE_PATTERN, pattern);
		fragment.setArguments(args);
		return fragment;
	}

	public SearchResultFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_results, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGridView = view.findViewById(android.R.id.list);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		urlBasePattern = getArguments().getInt(ARG_URL_BASE_PATTERN);
		mFilteredEntryList = getArguments().getParcelableArrayList(ARG_ENTRIES);

		// ArrayAdapter shows each entry's toString() in the text1 view of every row.
		mGridView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_search_result, android.R.id.text1, mFilteredEntryList));

		// The first row is checked only on first creation; after recreation the grid's own saved
		// state keeps the earlier choice.
		if(savedInstanceState == null) {
			mGridView.setSelection(0);
			mGridView.setItemChecked(0, true);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host context must implement Callbacks, or attaching fails with a
			// ClassCastException.
			mListener = (Callbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() +
					" must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface Callbacks {
		public void onResultClicked(List<BookIndexEntry> entries, int position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps that arrive after onDetach has cleared the listener or before
		// onActivityCreated has loaded the list.
		if(mListener != null && mFilteredEntryList != null) {
			mListener.onResultClicked(mFilteredEntryList, position);
		}
	}
}
