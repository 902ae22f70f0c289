/*
 * Lets the user pick part of an address in one of two modes, chosen by whether newInstance
 * received a code. Without a code it shows an expandable tree of provinces, cities and towns,
 * loading each level from DictionaryLoader only when a group is first expanded, and a child click
 * returns an AddressInfo. With a code it shows a flat list of that town's streets and returns the
 * clicked DictionStreet. Both modes put the JSON under AddressModifyFragment.ARG_INFO and finish
 * the activity with RESULT_OK. tv_tip shows the open province and city as space-separated names.
 */
package com.zalvidor.activity.portion.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.address.loader.DictionaryLoader;
import com.zalvidor.activity.portion.address.model.AddressInfo;
import com.zalvidor.activity.portion.address.model.DictionaryCity;
import com.zalvidor.activity.portion.address.model.DictionaryProv;
import com.zalvidor.activity.portion.address.model.DictionaryStreet;
import com.zalvidor.activity.portion.address.model.DictionaryTown;
import com.zalvidor.activity.portion.address.model.Wrapper;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.util.JSONUtils;

/**
 * Pick Full Address
 *
 */
public class AddressPickFragment extends BaseFragment implements AdapterView.OnItemClickListener, 
ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener,
ExpandableListView.OnChildClickListener {
    /**
     * Holds the town code; if it is present, the fragment runs in street-list mode.
     */
    private static final String ARG_CODE = "AddressCode";
	/**
	 * One loader id per dictionary level. Each callback destroys its own id when done, so the next
	 * expand at that level creates a new loader with the new code instead of reusing the old one.
	 */
	private final int LOADER_PROV = 16, LOADER_CITY = 17,LOADER_TOWN = 18, LOADER_STREET = 19;
    
    private ExpandableListView expandable_list;
    private DictionaryAdapter dictionary_adapter;
    private DictionaryStreetAdapter normal_adapter;
    private ListView normal_list;
    
    private TextView tv_tip;
    
    public static AddressPickFragment newInstance(String value){
    	AddressPickFragment fragment = new AddressPickFragment();
    	
    	if(value != null){
    		Bundle args = new Bundle();
    		args.putString(ARG_CODE, value);
    		
    		fragment.setArguments(args);
    	}
    	
    	return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View contentView;
    	
    	// Only the views for the chosen mode are created. The other mode's fields stay null, and
    	// each listener is attached only to its own mode's list.
    	Bundle args = getArguments();
    	if(args == null){
    		contentView = inflater.inflate(R.layout.fragment_address_province, container, false);
    		expandable_list = (ExpandableListView)contentView.findViewById(R.id.ordinary_list);
            tv_tip = (TextView)contentView.findViewById(R.id.ordinary_tip);
            dictionary_adapter = new DictionaryAdapter(getActivity());
            
            expandable_list.setOnChildClickListener(this);
            expandable_list.setOnGroupExpandListener(this);
            expandable_list.setOnGroupCollapseListener(this);
            expandable_list.setAdapter(dictionary_adapter);
            
    	}else{
    		contentView = inflater.inflate(R.layout.view_normal_listview, container, false);
    		normal_adapter = new DictionaryStreetAdapter(getActivity());
    		
    		normal_list = (ListView)contentView.findViewById(R.id.ordinary_list);
    		normal_list.setOnItemClickListener(this);
    		normal_list.setAdapter(normal_adapter);
    	}
    	
    	return contentView;
    }
    
    @Override
    protected void onActivityCreatedAndVisible(){
        super.onActivityCreatedAndVisible();
        
        Bundle args = getArguments();
        
        // The mode test repeats the one in onCreateView, so the loader always matches the inflated
        // list.
        if(args == null){
            createProv();
        }else{
            String call_code = args.getString(ARG_CODE);
            createStreet(call_code);
        }
    }
    
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
        // Children are the leaf towns, and obtainInfo turns group and child positions into the
        // AddressInfo sent back to AddressModifyFragment.
        final AddressInfo info = dictionary_adapter.obtainInfo(group, child);
        
        Intent data = new Intent();
        data.putExtra(AddressModifyFragment.ARG_INFO, JSONUtils.toJson(info));
            
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        
        return true;
    }

    public void onGroupCollapse(int groupPosition) {
        int type_line = dictionary_adapter.getGroupType(groupPosition);
        
        // group type 0 is a province, 1 is a city
        if(type_line == 0){
            tv_tip.setText("");
            
        }else if(type_line == 1){
            final String prov = tv_tip.getText().toString();
            tv_tip.setText(prov.split(" ")[0]);
            
        }
    }
    
    public void onGroupExpand(int groupPosition) {
        // The Wrapper supplies the display text for the tip and the code used to fetch the next
        // level down.
        Wrapper versioner = dictionary_adapter.getGroup(groupPosition);
        int type_line = dictionary_adapter.getGroupType(groupPosition);
        
        if(type_line == 0){
            tv_tip.setText(versioner.getText());
            
            // A province's cities are fetched only once; after insertCity, later expands reuse the
            // adapter's data with no network call.
            if(!dictionary_adapter.cityExist(groupPosition)){
                createCity(versioner.getCode());
            }
        }else if(type_line == 1){
            final String prov = tv_tip.getText().toString();
            // The city name is appended after a space, and onGroupCollapse later trims back on
            // that space.
            tv_tip.setText(prov + " " + versioner.getText());
            
            if(!dictionary_adapter.streetExist(groupPosition)){
                createTown(versioner.getCode());
            }
        }
        
    }
    
    private void createProv(){
        LoaderManager.LoaderCallbacks<LoadResult<DictionaryProv>> callback = new LoaderManager.LoaderCallbacks<LoadResult<DictionaryProv>>() {
            @Override
            public Loader<LoadResult<DictionaryProv>> onCreateLoader(int id, Bundle args) {
                return new DictionaryLoader.ProvLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<DictionaryProv>> loader, LoadResult<DictionaryProv> data) {
                // The loader is destroyed before the adapter update so the id is free even if data
                // is null.
                getLoaderManager().destroyLoader(LOADER_PROV);
                
                // When loading fails (null data), the tree stays empty and only the progress
                // dialog is closed.
                if(data.data != null){
                    dictionary_adapter.presetProvince(data.data.info);
                }
                
                dismissProgress();
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<DictionaryProv>> loader) {}
        };
        
        getLoaderManager().initLoader(LOADER_PROV, null, callback);
        showProgress(null, getString(R.string.address_pick_waiting), true, true);
    }
    
    private void createCity(String code){
        LoaderManager.LoaderCallbacks<LoadResult<DictionaryCity>> callback = new LoaderManager.LoaderCallbacks<LoadResult<DictionaryCity>>() {
            // Keeps the province code from onCreateLoader, so onLoadFinished can tell insertCity
            // which group the cities belong under.
            protected String call_code;
            
            @Override
            public Loader<LoadResult<DictionaryCity>> onCreateLoader(int id, Bundle args) {
                call_code = args.getString(ARG_CODE);
                return new DictionaryLoader.CityLoader(getActivity(), call_code);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<DictionaryCity>> loader, LoadResult<DictionaryCity> data) {
                getLoaderManager().destroyLoader(LOADER_CITY);
                
                if(data.data != null){
                    dictionary_adapter.insertCity(call_code, data.data.info);
                }
                
                dismissProgress();
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<DictionaryCity>> loader) {}
        };
        
        // The code goes through the loader Bundle because onCreateLoader reads it from there, not
        // from this method's parameter.
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        
        getLoaderManager().initLoader(LOADER_CITY, args, callback);
        showProgress(null, getString(R.string.address_pick_waiting), true, true);
    }
    
    private void createTown(String code){
        LoaderManager.LoaderCallbacks<LoadResult<DictionaryTown>> callback = new LoaderManager.LoaderCallbacks<LoadResult<DictionaryTown>>() {
            // Keeps the city code, so insertStreet attaches the towns under the right city group.
            protected String call_code;
            
            @Override
            public Loader<LoadResult<DictionaryTown>> onCreateLoader(int id, Bundle args) {
                call_code = args.getString(ARG_CODE);
                return new DictionaryLoader.TownLoader(getActivity(), call_code);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<DictionaryTown>> loader, LoadResult<DictionaryTown> data) {
                getLoaderManager().destroyLoader(LOADER_TOWN);
                
                if(data.data != null){
                    dictionary_adapter.insertStreet(call_code, data.data.info);
                }
                
                dismissProgress();
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<DictionaryTown>> loader) {}
        };
        
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        
        getLoaderManager().initLoader(LOADER_TOWN, args, callback);
        showProgress(null, getString(R.string.address_pick_waiting), true, true);
    }
    
    private void createStreet(String code){
        LoaderManager.LoaderCallbacks<LoadResult<DictionaryStreet>> callback = new LoaderManager.LoaderCallbacks<LoadResult<DictionaryStreet>>() {
            
            @Override
            public Loader<LoadResult<DictionaryStreet>> onCreateLoader(int id, Bundle args) {
                final String call_code = args.getString(ARG_CODE);
                return new DictionaryLoader.StreetLoader(getActivity(), call_code);
            }
            
            @Override
            public void onLoadFinished(Loader<LoadResult<DictionaryStreet>> loader, LoadResult<DictionaryStreet> data) {
                getLoaderManager().destroyLoader(LOADER_STREET);
                
                if(data.data != null){
                    // swapList replaces the list with the streets for this one code.
                    normal_adapter.swapList(data.data.info);
                }
                
                dismissProgress();
            }
            
            @Override
            public void onLoaderReset(Loader<LoadResult<DictionaryStreet>> loader) {}
        };
        
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        
        getLoaderManager().initLoader(LOADER_STREET, args, callback);
        showProgress(null, getString(R.string.address_pick_waiting), true, true);
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so subtracting them gives the adapter index; with
        // no headers the two match.
        final DictionaryStreet.DictionStreet line = normal_adapter.getItem(position - normal_list.getHeaderViewsCount());
        
        Intent data = new Intent();
        data.putExtra(AddressModifyFragment.ARG_INFO, JSONUtils.toJson(line));        
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
