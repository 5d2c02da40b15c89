/*
 * Lets the user choose a date's location from a city field, a keyword field and an address field,
 * backed by Baidu suggestion search and Baidu POI city search drawn on a map. update fills the
 * fields from the pending date's address, or from the current Baidu location when that address is
 * incomplete, and then starts a suggestion request and a city search. Each text edit requests
 * suggestions into one adapter shared by both autocomplete fields, and also runs a POI city search
 * whose results are drawn as map markers. Tapping a marker requests that POI's details, and the
 * formatted name and address are written into the address field. save stores the trimmed city and
 * address on the new date in dateStore.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.AddressModel;
import fenbevex.com.flame.model.BaiduLocationModel;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.stores.LocationStore;
import fenbevex.com.flame.util.baiduMap.overlayutil.PoiOverlay;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.view.ViewUtil;

/**
 * 约会地点
 */

public class SetLocationView extends BaseSetItem implements  OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    public final static String TAG= SetLocationView.class.getSimpleName();

    AddressModel addressModel;
    /**
     * Address being edited: update replaces it with the pending date's address when that is
     * usable, or fills it from the device location.
     */
    AddressModel addressModelNew;

    AutoCompleteTextView editAddressKey;
    AutoCompleteTextView editAddress;
    EditText editCity;

    PoiSearch mPoiSearch = null;
    SuggestionSearch mSuggestionSearch = null;
    BaiduMap mBaiduMap = null;
    ArrayAdapter<String> sugAdapter = null;
    /**
     * Page number passed to each city search; it starts at 0, the first page.
     */
    int load_Index = 0;

    public SetLocationView(Context context ) {
        super(context, null,R.layout.view_select_location);
        init();
    }

    public SetLocationView(Context context, AttributeSet attrs) {
        super(context, attrs,R.layout.view_select_location);
        init();
    }

    protected void init() {
        addressModel  = new AddressModel();
        addressModelNew = new AddressModel();

        editCity = bindView(R.id.city);


        //初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        // Registering this view routes POI list results to onGetPoiResult and detail results to
        // onGetPoiDetailResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        //初始化申明
        editAddressKey = bindView(R.id.searchkey);
        editAddress = bindView(R.id.search_address);
        // Picking a dropdown suggestion in the address field hides the keyboard and puts the
        // cursor at the end of the text.
        editAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                hideSoftInput(editAddress);
                setFocus();
            }
        });

        // One adapter serves both autocomplete fields, so suggestions requested while typing in
        // either field show in both dropdowns.
        sugAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line);
        editAddressKey.setAdapter(sugAdapter);
        editAddress.setAdapter(sugAdapter);
        /**
         * 初始化百度地图
         */
        SupportMapFragment mapFragment = (SupportMapFragment) ((AppCompatActivity)getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mBaiduMap = mapFragment.getBaiduMap();

        //====================事件监听
        editAddressKey.addTextChangedListener(new MyTextWatcher(editAddressKey));
        editAddress.addTextChangedListener(new MyTextWatcher(editAddress));

    }
    @Override
    protected void onDetachedFromWindow() {
        // Both search instances are released when the view leaves the window, so no search should
        // start after this.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void update(){
        super.update();
        //取出新的地址信息
        if(dateModelNew!=null && dateModelNew.dateAddress!=null && !StringUtil.isEmpty(dateModelNew.dateAddress.city) && (!StringUtil.isEmpty(dateModelNew.dateAddress.address) || !StringUtil.isEmpty(dateModelNew.dateAddress.addressKey))) {
            addressModelNew = dateModelNew.dateAddress;
            isHasLastData = true;
        } else {//没有新地址的话，取最新的地图数据
            // When no Baidu location is available, addressModelNew keeps whatever values it
            // already held.
            LocationStore lStore = BaseApp.getAppModel().getLocationStore();
            BaiduLocationModel curtBaiduLocationModel = lStore.getBaiduLocationModel();
            if (curtBaiduLocationModel != null) {
                addressModelNew.city = curtBaiduLocationModel.getCity();
                addressModelNew.street = curtBaiduLocationModel.getStreet();//街道
                // The suffix is added only when a number exists. For example, number "12" becomes
                // "12号" and is appended to the street; without one nothing is appended.
                addressModelNew.streetNumber = StringUtil.isEmpty(curtBaiduLocationModel.getStreetNumber()) ?
                        "" : curtBaiduLocationModel.getStreetNumber() + "号";
                // For example, street "Main Rd" with number "12" gives the address "Main Rd12号".
                addressModelNew.address = addressModelNew.street+addressModelNew.streetNumber;
                isHasLastData = false;
            }
        }
        currentData =addressModelNew.getFormatString();
        editCity.setText(addressModelNew.city);
        editAddress.setText(getCurrentData());
        editAddressKey.setText(addressModelNew.addressKey);

        // Suggestions are requested for the address field's text, or for the keyword field's text
        // when the address is empty.
        onTextChange(StringUtil.isEmpty(addressModelNew.address)?editAddressKey:editAddress);
        //查找最新的
        if(!StringUtil.isEmpty(addressModelNew.city)){
            // The POI search uses the address as its keyword, falling back to addressKey. No
            // search runs without a city.
            citySearch(addressModelNew.city,StringUtil.isEmpty(addressModelNew.address)?addressModelNew.addressKey:addressModelNew.address,load_Index);
        }
        setFocus();
    }
    //****************子类必须实现的抽象函数*******************
    /**获取列表中需要显示的数据**/
    protected String getCurrentData(){return (String)currentData;}

    /**获取转换成字符串之前的原始数据**/
    protected String getLastData(){return (String)lastData;}
    /**
     * 获取原始数据的字符串
     * 在历史数据比较的时候使用
     * 因为原始数据如果是PhotoList类型，是不能直接比较的，需要转型
     **/
    protected String getOriginalDataString(){
        // Returns null when the old date has no address or its formatted string is empty.
        return dateModelOld!=null&&dateModelOld.dateAddress!=null&&!StringUtil.isEmpty(dateModelOld.dateAddress.getFormatString())?dateModelOld.dateAddress.getFormatString():null;
    }

    public void save(InterfaceItemParent parent){
        DateModel dateModel = dateStore.getNewDate();
        if(dateModel!=null) {
            // The existing address object is reused when present. addressKey is cleared, so the
            // saved location is just the city and the address field's text.
            AddressModel address = dateModel.dateAddress==null?new AddressModel():dateModel.dateAddress;
            address.city = StringUtil.trim(editCity.getText().toString());
            address.address= StringUtil.trim(editAddress.getText().toString());
            address.addressKey = "";
            dateModel.dateAddress = address;
            dateStore.setNewDate(dateModel);
            hideSoftInput(editAddress);
            super.save(parent);
        }

    }

    public void cancel(InterfaceItemParent parent){
        // On cancel, the typed address is still kept as currentData.
        currentData = StringUtil.trim(editAddress.getText().toString());
        hideSoftInput(editAddress);
        super.cancel(parent);
    }
    //****************事件监听***************************
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.use_original_btn:
                String str = originalTv.getText().toString();
                // Setting the address text triggers the text watcher, which starts a new
                // suggestion request and POI search.
                if (!StringUtil.isEmpty(str))
                    editAddress.setText(str);
                break;

        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result is ignored, and any error other than NO_ERROR also leaves the
        // map unchanged.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The map is cleared first so markers from the previous search disappear. The overlay
            // is then set as the marker click listener so taps reach MyPoiOverlay.onPoiClick.
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();
            return;
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            String resultAddr= AddressModel.getFormatAddressString(result.getName(),result.getAddress());
            toast(resultAddr);
            // Writing the address fires the watcher again, so a new POI search runs with this
            // address as its keyword.
            editAddress.setText(resultAddr);
            setFocus();
        }
    }


    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        // The dropdown is replaced with this result's keys, and entries with a null key are
        // skipped.
        sugAdapter.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                sugAdapter.add(info.key);
        }
        sugAdapter.notifyDataSetChanged();
    }


    /**
     * 封装标记覆盖物信息
     */
    protected class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index points into the POI list of the result this overlay was built from. The detail
            // search by uid answers in onGetPoiDetailResult.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch
                    .searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            return true;
        }
    }



    /**
     * 自定义监听器
     */
    protected class MyTextWatcher implements TextWatcher {
        AutoCompleteTextView autoCompleteTextView;
        public MyTextWatcher(AutoCompleteTextView autoCompleteTextView) {
            this.autoCompleteTextView=autoCompleteTextView;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                  int arg3) {
            // Both onTextChanged and afterTextChanged request suggestions, so each edit sends two
            // suggestion requests but starts only one POI search.
            onTextChange(autoCompleteTextView);
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            onTextChange(autoCompleteTextView);
            search(autoCompleteTextView);
        }
    }

    private  void citySearch(String city,String keyWord,int loadIndex){
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        citySearchOption.city(city);
        citySearchOption.keyword(keyWord);
        // Asks for 15 POIs per page. Exceptions thrown by searchInCity are logged and not passed
        // on, so a failed search leaves the map as it was.
        citySearchOption.pageCapacity(15);
        citySearchOption.pageNum(loadIndex);
        try {
            mPoiSearch.searchInCity((citySearchOption));
        }catch (Exception e){
            LogUtil.e(TAG+"::citySearch",e);
        }
    }

    private void setFocus(){
        ViewUtil.setFocus(editAddress);
        editAddress.setSelection(editAddress.getText().length());
    }

    private void  search(AutoCompleteTextView autoCompleteTextView){
        // A null field falls back to the address field. The city is sent untrimmed here, unlike in
        // onTextChange.
        String keyWord = (autoCompleteTextView==null?editAddress:autoCompleteTextView).getText().toString();
        String city = editCity.getText().toString();
        citySearch(city,keyWord,load_Index);
    }


    private void onTextChange(AutoCompleteTextView autoCompleteTextView ){
        String keyword = StringUtil.trim((autoCompleteTextView==null?editAddress:autoCompleteTextView).getText().toString());
        // Empty or whitespace-only text sends no suggestion request.
        if (keyword.length()> 0) {
            String city = StringUtil.trim(editCity.getText().toString());
            if(mSuggestionSearch!=null)
                mSuggestionSearch
                    .requestSuggestion((new SuggestionSearchOption())
                            .keyword(keyword)
                            .city(city));
        }
    }

}
