/*
 * Lets the user pick a city from a three-column grid of hot cities or from a search page, and
 * returns the choice to the caller through setResult. The hot-city names come from a string array
 * resource in initData. initView builds the grid, then resolves the names against AlmanacDataStore
 * on a background thread and adds the results to hotCities on the UI thread. The first grid entry
 * is the located city, which startLocation can replace with the city found from a device location.
 * Tapping a city that is not yet selected returns it and closes the page; a pick from the search
 * page is passed back unchanged.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.adapter.CommonAdapter;
import com.dh.commonutilslib.adapter.CommonViewHolder;
import com.dh.commonutilslib.adapter.OnItemClickListener;
import com.tx.txalmanac.bean.AddressBean;
import com.tx.txalmanac.bean.AreaItem;
import com.tx.txalmanac.bean.AroundCityItem;
import com.tx.txalmanac.constant.Constants;
import com.tx.txalmanac.decoration.DividerGridItemDecoration;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.BaseFunc;
import com.tx.txalmanac.utils.DelayedLoader;
import com.tx.txalmanac.utils.LocationUtils;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddAddressActivity extends BaseActivity {
    @BindView(R.id.recyclerView_hot_city)
    RecyclerView mRVHotCity;
    /**
     * Loaded on a background thread in initView, then filled and read on the UI thread. Index 0 is built from
     * the first hot-city name through its around-city item.
     */
    List<AddressBean> hotCities = new ArrayList<>();
    /**
     * Read in initData and used by the background load in initView, so initData must have run
     * before initView starts that load.
     */
    String[] hotCityNames;
    CommonAdapter<AddressBean> hotCityAdapter;
    /**
     * Created on the first startLocation call and reused after that; stopped and destroyed in
     * onDestroy.
     */
    private DelayedLoader locationHelper;
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        hotCityNames = getResources().getStringArray(R.array.array_hot_city);
    }

    @Override
    public void initView() {
        // Three columns, separated by a 1 dp line drawn in the c_line2 color.
        mRVHotCity.setLayoutManager(new GridLayoutManager(this, 3));
        int separator = DensityUtils.dp2px(this, 1.0F);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(this, separator, R.color.c_line2);
        mRVHotCity.addItemDecoration(decoration);
        hotCityAdapter = new CommonAdapter<AddressBean>(this, R.layout.item_hot_city, hotCities) {
            @Override
            protected void convert(CommonViewHolder holder, AddressBean item, int position) {
                ImageView imageView = (ImageView)holder.getView(R.id.iv_hot_city_location);
                TextView hotCity = (TextView)holder.getView(R.id.tv_hot_city);
                // the first entry is the located city
                if(position == 0) {
                    ViewUtils.visible(imageView);
                } else {
                    ViewUtils.gone(imageView);
                }
                hotCity.setText(item.getName());
                // The selected city is drawn in a highlight color, and every other city uses the
                // common text color.
                if(item.isSelected()) {
                    hotCity.setTextColor(Color.parseColor("#0b8fbe"));
                } else {
                    hotCity.setTextColor(getResources().getColor(R.color.c_common));
                }
            }
        };
        mRVHotCity.setAdapter(hotCityAdapter);
        hotCityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes hotCities directly, but notifyItemChanged needs adapter rows,
                // which come after any header rows; with one header, city 2 is row 3.
                AddressBean bean = hotCities.get(position);
                if(!bean.isSelected()) {
                    // Only one city stays selected: any other selected entry is cleared and its
                    // row redrawn before the new pick is marked.
                    for(int i = 0; i < hotCities.size(); ++i) {
                        if(hotCities.get(i).isSelected()) {
                            hotCities.get(i).setSelected(false);
                            hotCityAdapter.notifyItemChanged(i + hotCityAdapter.getHeaderCount());
                        }
                    }
                    bean.setSelected(true);
                    hotCityAdapter.notifyItemChanged(position + hotCityAdapter.getHeaderCount());
                    Intent intent = new Intent();
                    intent.putExtra("address_bean", bean);
                    // is_location tells the caller whether the pick was the first, located entry.
                    intent.putExtra("is_location", position == 0);
                    // The weather page (request 14) reads the pick as "city" and "position".
                    intent.putExtra("city", bean.getName());
                    intent.putExtra("position", position);
                    // -1 is RESULT_OK.
                    setResult(-1, intent);
                    finish();
                } else {
                    // Tapping the city that is already selected deselects it and sets a cancelled
                    // result with a null address bean; unlike a new pick, the page stays open.
                    bean.setSelected(false);
                    for(AddressBean address: hotCities) {
                        if(bean.getAddress().equals(address.getAddress())) {
                            address.setSelected(false);
                            break;
                        }
                    }
                    hotCityAdapter.notifyItemChanged(position + hotCityAdapter.getHeaderCount());
                    Intent intent = new Intent();
                    intent.putExtra("address_bean", (AddressBean) null);
                    setResult(RESULT_CANCELED, intent);
                }
            }
        });
        ThreadUtils.runInBackground(new ThreadUtils.APRunnable() {
            @Override
            public void run() {
                // The current selection is read here on the background thread and used later on
                // the UI thread to mark the matching entry by name.
                AddressBean bean = AlmanacDataStore.getSelectedCurrentAddressBean();
                final List<AddressBean> loaded = new ArrayList<>();
                for(int i = 0; i < hotCityNames.length; ++i) {
                    // Names that cannot be resolved are skipped, so the cities after them move up
                    // one index.
                    AddressBean address = AlmanacDataStore.searchAddressFromName(hotCityNames[i]);
                    if(address != null) {
                        // The first hot city is turned into an around-city item and back into an
                        // AddressBean, which is how the located entry is built.
                        if(i == 0) {
                            AroundCityItem aroundCityItem = AlmanacDataStore.getAroundCityFromAddresId(address);
                            loaded.add(LocationUtils.toAddressBean(aroundCityItem));
                        } else {
                            loaded.add(address);
                        }
                    }
                }
                AddAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is changed only on the UI thread, because the adapter reads the
                        // same list.
                        hotCities.addAll(loaded);
                        for(AddressBean address: hotCities) {
                            // Matching stops at the first equal name, so only one entry starts out
                            // selected.
                            if(address.getName().equals(bean.getName())) {
                                address.setSelected(true);
                                break;
                            }
                        }
                        if(AddAddressActivity.this.hotCityAdapter != null) {
                            // The range starts after the header rows and covers the whole list,
                            // which was empty before this load.
                            hotCityAdapter.notifyItemRangeInserted(hotCityAdapter.getHeaderCount(), hotCities.size());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 15 is the search page started in onClick; a successful pick there becomes this
        // activity's own result, while a null intent leaves the page open.
        if(requestCode == 15 && resultCode == -1) {
            if(data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @OnClick({R.id.layout_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                startActivityForResult(new Intent(this, SearchCityActivity.class), 15);
                break;
        }
    }

    final void startLocation() {
        if(locationHelper == null) {
            // The callback turns a location into a province and city list and uses only the first
            // entry of that list.
            locationHelper = new DelayedLoader(true, true, new BaseFunc<Location>() {
                @Override
                public void call(Location location) {
                    // Any exception in the lookup is caught and dropped, so a failed lookup leaves
                    // the grid as it was.
                    try {
                        if (location != null) {
                            ArrayList<AddressBean> addressBean = AlmanacDataStore.searchProvinceCityFromLocation(location);
                            if (addressBean != null) {
                                Iterator<AddressBean> iterator = addressBean.iterator();
                                if (iterator.hasNext()) {
                                    AddressBean address = iterator.next();
                                    AddressBean addressBean1 = AlmanacDataStore.searchAddressFromCode(address.getAddress());
                                    // A code that searchAddressFromCode cannot find is built from
                                    // its Constants.sAreaItemMap entry and added to the selection
                                    // list; a found address is selected through its existing
                                    // database entry.
                                    if (addressBean1 == null) {
                                        AreaItem areaItem = Constants.sAreaItemMap.get(address.getAddress());
                                        AroundCityItem selectedCity = new AroundCityItem();
                                        selectedCity.setAreaCode(address.getAddress());
                                        selectedCity.setAreaName(address.getName());
                                        selectedCity.setParentAreaCode(areaItem.getParentCode());
                                        selectedCity.setParentAreaName(areaItem.getParentName());
                                        AlmanacDataStore.addSelectAddressBeanToList(selectedCity);
                                    } else {
                                        AlmanacDataStore.selectAddressIfDatabaseExist(addressBean1);
                                    }
                                    AroundCityItem aroundCityItem = AlmanacDataStore.getAroundCityFromAddresId(address);
                                    AddressBean bean = LocationUtils.toAddressBean(aroundCityItem);
                                    bean.setLatitude(location.getLatitude());
                                    bean.setLongitude(location.getLongitude());
                                    // The located city replaces entry 0 along with its
                                    // coordinates, and only that row, the first one after the
                                    // headers, is redrawn.
                                    hotCities.set(0, bean);
                                    if (hotCityAdapter != null) {
                                        hotCityAdapter.notifyItemChanged(hotCityAdapter.getHeaderCount());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        // start runs on every call, while the loader itself is created only once.
        locationHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop comes before destroy, and both are skipped when startLocation never ran.
        if(locationHelper != null) {
            locationHelper.stop();
            locationHelper.destroy();
        }
    }
}
