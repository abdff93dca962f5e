/*
 * Builds a discovery screen with two fixed entries and up to twelve entries from the server.
 * onCreateView inflates the layout, loads the fixed icons and registers their clicks, then
 * requests the item list. On success, the items fill the matching slots logo_N, tv_N and view_N in
 * list order, and each filled slot is made visible. mItems is shared by the response callback and
 * onClick. Until a response arrives, slot clicks find mItems null and do nothing. Slots 1 and 2
 * open either a web page or MediaAct. Slots 3 to 12 respond only to website items.
 */
package com.zenvatia.main.found;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.data.FoundItem;
import com.zenvatia.main.found.data.Founds;
import com.zenvatia.main.found.shop.ShopAct;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.view.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundFgt extends GMICBaseFgt implements View.OnClickListener{

    /**
     * Every findViewById in this class searches this view.
     */
    private View mRootView;
    private DisplayImageOptions mOptions;
    /**
     * Null until the request succeeds; index i belongs to slot i + 1.
     */
    private List<FoundItem> mItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fgt_found, container, false);
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(false, true);
        initView();
        getExtraItems();
        return mRootView;
    }

    private void initView(){
        ImageView logo_shop = (ImageView)mRootView.findViewById(R.id.logo_shop);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_home_shop, logo_shop, mOptions, null);
        View view_shop = mRootView.findViewById(R.id.view_shop);
        view_shop.setOnClickListener(this);

        ImageView logo_pics = (ImageView) mRootView.findViewById(R.id.logo_pics);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_magazine, logo_pics, mOptions, null);
        View view_pics = mRootView.findViewById(R.id.view_pics);
        view_pics.setOnClickListener(this);
    }

    private void getExtraItems(){
        Map<String, String> param = new HashMap<>();
        // The current time in milliseconds changes with each call, so no two requests carry the
        // same parameters.
        param.put("xx", String.valueOf(System.currentTimeMillis()));
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_FOUND_ITEM"), param, false, Founds.class, new ReqCallBack<Founds>() {
            @Override
            public void onSuccess(Founds data) {
                // A null response or a null result fills no slots and leaves mItems unchanged.
                if (data != null && data.result != null){
                    mItems = data.result;
                    for (int i =0;i<mItems.size();i++){
                        FoundItem item = mItems.get(i);
                        // Only indices 0 to 11 have slots; later items are ignored. With fewer
                        // items, the slots left over keep the visibility set in the layout.
                        switch (i){
                            case 0:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_1, R.id.tv_1, R.id.view_1);
                                break;
                            case 1:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_2, R.id.tv_2, R.id.view_2);
                                break;
                            case 2:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_3, R.id.tv_3, R.id.view_3);
                                break;
                            case 3:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_4, R.id.tv_4, R.id.view_4);
                                break;
                            case 4:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_5, R.id.tv_5, R.id.view_5);
                                break;
                            case 5:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_6, R.id.tv_6, R.id.view_6);
                                break;
                            case 6:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_7, R.id.tv_7, R.id.view_7);
                                break;
                            case 7:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_8, R.id.tv_8, R.id.view_8);
                                break;
                            case 8:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_9, R.id.tv_9, R.id.view_9);
                                break;
                            case 9:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_10, R.id.tv_10, R.id.view_10);
                                break;
                            case 10:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_11, R.id.tv_11, R.id.view_11);
                                break;
                            case 11:
                                addView(item.iconUrl, item.getTitle(), R.id.logo_12, R.id.tv_12, R.id.view_12);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errNo, String errDesc) {

            }

        });
    }

    /**
     * Loads the icon from logoUrl and sets the title. It then makes the slot clickable and
     * visible, so onClick can reach the item at the same index.
     */
    private void addView(String logoUrl, String title, int logoResId, int tvResId, int viewResId){
        ImageView logo = (ImageView)mRootView.findViewById(logoResId);
        ImageLoader.getInstance().displayImage(logoUrl, logo, mOptions, null);
        TextView tv = (TextView)mRootView.findViewById(tvResId);
        tv.setText(title);
        View view = mRootView.findViewById(viewResId);
        view.setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The fixed entries always open their activities, and each
        // numbered slot reads the item at its index.
        if(v.getId() == R.id.view_shop){
            Intent intent = new Intent(getContext(), ShopAct.class);
            startActivity(intent);
        }else if(v.getId() == R.id.view_pics){
            Intent intent = new Intent(getContext(), JournalAct.class);
            startActivity(intent);
        }else if (v.getId() == R.id.view_1){
            // The size check guards clicks on a slot whose item the current list does not contain.
            if(mItems != null && mItems.size()>0){
                // Website items open in the in-app web view. Other items in the first two slots go
                // to MediaAct, which receives the same website string.
                if(mItems.get(0).isWebsite){
                    toWebSite(mItems.get(0).getWebsite(), mItems.get(0).getTitle());
                }else{
                    MediaAct.startAct(getContext(), mItems.get(0).getTitle(), mItems.get(0).getWebsite());
                }
            }
        }else if (v.getId() == R.id.view_2){
            if(mItems != null && mItems.size()>1) {
                if (mItems.get(1).isWebsite) {
                    toWebSite(mItems.get(1).getWebsite(), mItems.get(1).getTitle());
                } else {
                    MediaAct.startAct(getContext(), mItems.get(1).getTitle(), mItems.get(1).getWebsite());
                }
            }
        }else if (v.getId() == R.id.view_3){
            // From the third slot on, an item that is not a website does nothing when clicked.
            if(mItems != null && mItems.size()>2 && mItems.get(2).isWebsite){
                toWebSite(mItems.get(2).getWebsite(), mItems.get(2).getTitle());
            }
        }else if (v.getId() == R.id.view_4){
            if(mItems != null && mItems.size()>3 && mItems.get(3).isWebsite){
                toWebSite(mItems.get(3).getWebsite(), mItems.get(3).getTitle());
            }
        }else if (v.getId() == R.id.view_5){
            if(mItems != null && mItems.size()>4 && mItems.get(4).isWebsite){
                toWebSite(mItems.get(4).getWebsite(), mItems.get(4).getTitle());
            }
        }else if (v.getId() == R.id.view_6){
            if(mItems != null && mItems.size()>5 && mItems.get(5).isWebsite){
                toWebSite(mItems.get(5).getWebsite(), mItems.get(5).getTitle());
            }
        }else if (v.getId() == R.id.view_7){
            if(mItems != null && mItems.size()>6 && mItems.get(6).isWebsite){
                toWebSite(mItems.get(6).getWebsite(), mItems.get(6).getTitle());
            }
        }else if (v.getId() == R.id.view_8){
            if(mItems != null && mItems.size()>7 && mItems.get(7).isWebsite){
                toWebSite(mItems.get(7).getWebsite(), mItems.get(7).getTitle());
            }
        }else if (v.getId() == R.id.view_9){
            if(mItems != null && mItems.size()>8 && mItems.get(8).isWebsite){
                toWebSite(mItems.get(8).getWebsite(), mItems.get(8).getTitle());
            }
        }else if (v.getId() == R.id.view_10){
            if(mItems != null && mItems.size()>9 && mItems.get(9).isWebsite){
                toWebSite(mItems.get(9).getWebsite(), mItems.get(9).getTitle());
            }
        }else if (v.getId() == R.id.view_11){
            if(mItems != null && mItems.size()>10 && mItems.get(10).isWebsite){
                toWebSite(mItems.get(10).getWebsite(), mItems.get(10).getTitle());
            }
        }else if (v.getId() == R.id.view_12){
            if(mItems != null && mItems.size()>11 && mItems.get(11).isWebsite){
                toWebSite(mItems.get(11).getWebsite(), mItems.get(11).getTitle());
            }
        }

    }

    /**
     * to webSite
     */
    private void toWebSite(String webSite, String title){
        // The URL and title travel as extras under the keys url_web and title.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url_web", webSite);
        intent.putExtra("title", title);
        startActivity(intent);
    }

}
