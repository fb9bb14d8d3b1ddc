/*
 * Shows the logged-in user's events in up to four tabs, selected by viewType 0 to 3. Each tab has
 * its own list and count label, and all tabs share one adapter. On first view creation every
 * permitted tab is queried so its count label fills, but only tab 0 is passed isShow true and
 * hands its list to the adapter. The string page counter current is reset to "1" on tab switch,
 * refresh and reload, and it decides whether a response replaces or extends a tab's list. An
 * EventBus MessageEvent reloads all tabs, and a one-shot location fix, reverse geocoded when it
 * lacks an address, is passed to the adapter.
 */
package com.normera.openness.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.BaseActivity;
import com.normera.openness.android.activity.EventDetalisActivity;
import com.normera.openness.android.activity.EventDetalisSuperviseActivity;
import com.normera.openness.android.adapter.EventListRecyclerAdapter;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.EventDetailListBean;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventNotHandleRequest;
import com.normera.openness.android.request.EventRequest;
import com.normera.openness.android.request.EventSuperviseRequest2;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventFragment extends BaseFragment implements View.OnClickListener, EventListRecyclerAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener, AMapLocationListener {

    @BindView(R.id.hand_no)
    public TextView handNo;
    @BindView(R.id.hand_no_line)
    public View handNoLine;
    @BindView(R.id.hand_yes)
    public TextView handYes;
    @BindView(R.id.hand_yes_line)
    public View handYesLine;
    @BindView(R.id.handing)
    public TextView handing;
    @BindView(R.id.handing_line)
    public View handingLine;
    @BindView(R.id.supervises_yes)
    public TextView supervisesYes;
    @BindView(R.id.supervises_line)
    public View supervisesLine;
    @BindView(R.id.swipe_target)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * One adapter serves every tab; each query with isShow true swaps in its own tab's list
     * through setEventDetails and then notifies the adapter.
     */
    public EventListRecyclerAdapter mRecyclerAdapter;
    /**
     * Last response from a paged query that filled the visible list. Load-more reads its total to decide whether another page
     * exists.
     */
    private EventDetailListBean mEventDetailListBean;
    /**
     * Inflated only once and kept across view recreations; onCreateView detaches it from any
     * previous parent before returning it again.
     */
    private View rootView;
    private Unbinder unbinder;
    /**
     * Request code passed to startActivityForResult when an event's detail screen is opened.
     */
    private static final int EVENT_DETAILS = 1;
    /**
     * Selected tab: 0 for hand_no, 1 for hand_yes, 2 for handing and 3 for supervises. It also
     * decides which detail activity opens and which query refresh and load-more run.
     */
    private int viewType = 0;
    /**
     * Page number as a decimal string, because the request classes take it as a string. When a
     * response arrives, "1" makes it replace the tab's list, and any other value makes it append.
     */
    private String current = "1";
    /**
     * Page size sent with the paged requests; onLoadMore also parses it to work out the next page
     * number.
     */
    private String pageSize = "15";
    private boolean isFirst = true;
    /**
     * One list per tab, handed to the adapter by reference, so the callbacks clear and refill them
     * in place rather than replacing them.
     */
    private List<EventBusinessDetail> recordsYes, recordsNot, recordsing, supervises;

    /**
     * Read from SPUtils under "login_user". Its user info is dereferenced without null checks
     * throughout, so a stored user is needed before this fragment builds its view.
     */
    private User loginUser;
    private HttpManager httpManager;
    /**
     * Latest successful location fix, or its reverse-geocoded replacement once the geocode search
     * answers.
     */
    private AMapLocation mLocation;
    /**
     * Builds the view only on the first call and reuses rootView afterwards, but starts a fresh
     * location request on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check keeps repeated view creation from registering twice; onDestroyView
        // unregisters, so the next onCreateView registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // First creation: binds views, loads the user, styles tab 0 as selected, wires the list
        // and swipe layout, then starts the initial queries.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_event, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Must run before the adapter is built and before any query, because both read
            // loginUser.
            loginUser = SPUtils.getObject(getContext(), "login_user", User.class);
            httpManager = HttpManager.getInstance();
            // Tab 0 starts selected, so its text and underline get the hand_no colour while the
            // other tabs get hand_yes text and transparent underlines.
            handNo.setTextColor(getResources().getColor(R.color.hand_no));
            handYes.setTextColor(getResources().getColor(R.color.hand_yes));
            handNoLine.setBackgroundColor(getResources().getColor(R.color.hand_no));
            handYesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
            handing.setTextColor(getResources().getColor(R.color.hand_yes));
            handingLine.setBackgroundColor(getResources().getColor(R.color.transparent));
            supervisesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
            FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerAdapter = new EventListRecyclerAdapter(getContext(),this, loginUser);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            // The header and footer are inflated with the swipe layout as parent but not attached,
            // so the layout's own setters place them.
            mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
            mSwipeToLoadLayout.setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_footer, mSwipeToLoadLayout, false));
            mSwipeToLoadLayout.setOnLoadMoreListener(this);
            mSwipeToLoadLayout.setOnRefreshListener(this);
            // The lists exist before any query starts, because the callbacks clear and fill them.
            recordsNot = new ArrayList<>();
            recordsYes = new ArrayList<>();
            recordsing = new ArrayList<>();
            supervises = new ArrayList<>();
            // The supervise tab appears only when the top-org-admin flag equals 1 or the
            // responsibility list contains "3". Its count is then loaded with isShow false, so the
            // visible list stays on tab 0.
            if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1 || (loginUser.getUserInfo().getResponsibilityList() != null && loginUser.getUserInfo().getResponsibilityList().contains("3"))) {
                supervisesLayout.setVisibility(View.VISIBLE);
                querySupervisesEvents(3,false);
            } else {
                supervisesLayout.setVisibility(View.GONE);
            }
            // users with responsibility "4" see the "handling" and "check" tabs instead
            ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
            // Labels start at "0" until responses arrive. For users holding "4", the first tab
            // uses the in-handling text and the handing tab uses the check text, which the query
            // callbacks keep.
            if (responsibility == null || !responsibility.contains("4")) {
                handNo.setText(String.format(getResources().getString(R.string.event_hand_no), "0"));
                handing.setText(String.format(getResources().getString(R.string.event_hand_ing), "0"));
            } else {
                handNo.setText(String.format(getResources().getString(R.string.event_hand_ing), "0"));
                handing.setText(String.format(getResources().getString(R.string.event_check), "0"));
            }
            // Only the tab 0 query passes isShow true. Whatever order the responses come back in,
            // only that one fills the adapter; the other two update just their own lists and
            // labels.
            queryNotEvents(0, true);
            queryHandleEvents(1, false);
            queryHandleingEvents(2,false);
        } else {
            // On reuse, the cached view may still belong to the old container. Android rejects
            // adding a view that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs in both branches, so each view creation requests a new fix.
        startLocation();
        return rootView;
    }

    /**
     * Destroys any previous client, then starts a single high-accuracy fix whose result arrives in
     * onLocationChanged.
     */
    private void startLocation() {
        // Only one client stays alive; a repeated onCreateView would otherwise leave the earlier
        // client running.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode: the client reports a single result and stops.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Releases the ButterKnife bindings and the location client. Nulling the client keeps a later
     * startLocation from destroying it a second time.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Each case marks the tapped tab with the hand_no colour on its text and underline, and sets
     * the others back to hand_yes text and transparent underlines. It then resets current to "1"
     * and queries that tab with isShow true, so the adapter switches to it. Example: tapping
     * handing_layout sets viewType 2 and calls queryHandleingEvents(2, true).
     */
    @Override
    @OnClick({R.id.hand_no_layout, R.id.hand_yes_layout, R.id.handing_layout, R.id.supervises_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hand_no_layout:                         // 待处理
                viewType = 0;
                handNo.setTextColor(getResources().getColor(R.color.hand_no));
                handYes.setTextColor(getResources().getColor(R.color.hand_yes));
                handNoLine.setBackgroundColor(getResources().getColor(R.color.hand_no));
                handYesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                handing.setTextColor(getResources().getColor(R.color.hand_yes));
                handingLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                supervisesYes.setTextColor(getResources().getColor(R.color.hand_yes));
                supervisesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                // The reset makes the response replace the tab's list rather than append to it.
                current = "1";
                queryNotEvents(viewType, true);
                break;
            case R.id.hand_yes_layout:                       //已处理
                viewType = 1;
                handNo.setTextColor(getResources().getColor(R.color.hand_yes));
                handYes.setTextColor(getResources().getColor(R.color.hand_no));
                handNoLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                handYesLine.setBackgroundColor(getResources().getColor(R.color.hand_no));
                handing.setTextColor(getResources().getColor(R.color.hand_yes));
                handingLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                supervisesYes.setTextColor(getResources().getColor(R.color.hand_yes));
                supervisesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                current = "1";
                queryHandleEvents(viewType, true);
                break;
            case R.id.handing_layout:                      //受理
                viewType = 2;
                handNo.setTextColor(getResources().getColor(R.color.hand_yes));
                handYes.setTextColor(getResources().getColor(R.color.hand_yes));
                handNoLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                handYesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                handing.setTextColor(getResources().getColor(R.color.hand_no));
                handingLine.setBackgroundColor(getResources().getColor(R.color.hand_no));
                supervisesYes.setTextColor(getResources().getColor(R.color.hand_yes));
                supervisesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                current = "1";
                queryHandleingEvents(viewType, true);
                break;
            // The supervise tab is hidden for users without the permission, so this case is only
            // reachable when it is shown.
            case R.id.supervises_layout:
                viewType = 3;
                handNo.setTextColor(getResources().getColor(R.color.hand_yes));
                handYes.setTextColor(getResources().getColor(R.color.hand_yes));
                handNoLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                handYesLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                handing.setTextColor(getResources().getColor(R.color.hand_yes));
                handingLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                supervisesYes.setTextColor(getResources().getColor(R.color.hand_no));
                supervisesLine.setBackgroundColor(getResources().getColor(R.color.hand_no));
                current = "1";
                querySupervisesEvents(viewType,true);
                break;
            default:
                break;
        }
    }

    /**
     * Loads tab 0 in one request with no page or size arguments, so this tab is never paged. Its
     * label shows the number of records returned, not a server total. A null response changes
     * nothing. Null records or an error clear the list and set the label to "0".
     */
    private void queryNotEvents(final int viewType, final boolean isShow) {
        // Captured as final so the callbacks can choose the label text from it when they run.
        final ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
        EventNotHandleRequest eventNotHandleRequest = new EventNotHandleRequest(null, null, "", "", "", new HttpOnNextListener<EventDetailListBean>() {
            @Override
            public void onNext(EventDetailListBean eventDetailListBean) {
                if (eventDetailListBean != null) {       //联网成功
                    if (eventDetailListBean.getRecords() != null) {
                        // Tab 0 always replaces its list, whatever current holds.
                        recordsNot.clear();
                        recordsNot.addAll(eventDetailListBean.getRecords());
                        // Same rule as in onCreateView: holders of "4" see the in-handling text on
                        // this label.
                        if (responsibility == null || !responsibility.contains("4")) {
                            handNo.setText(String.format(getResources().getString(R.string.event_hand_no), ""+eventDetailListBean.getRecords().size()));
                        } else {
                            handNo.setText(String.format(getResources().getString(R.string.event_hand_ing),""+eventDetailListBean.getRecords().size()));
                        }
                        // With isShow false only the list and label change, and the adapter keeps
                        // showing whatever tab it had.
                        if (isShow) {
                            mRecyclerAdapter.setEventDetails(recordsNot, viewType);
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        recordsNot.clear();
                        handNo.setText(String.format(getResources().getString(responsibility == null || !responsibility.contains("4") ? R.string.event_hand_no : R.string.event_hand_ing), "0"));
                        if (isShow) {
                            mRecyclerAdapter.setEventDetails(recordsNot, viewType);
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                recordsNot.clear();
                handNo.setText(String.format(getResources().getString(responsibility == null || !responsibility.contains("4") ? R.string.event_hand_no : R.string.event_hand_ing), "0"));
                if (isShow) {
                    mRecyclerAdapter.setEventDetails(recordsNot, viewType);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }, (BaseActivity) getActivity());
        httpManager.doHttpDeal(eventNotHandleRequest);
    }

    /**
     * Fills tab 2 with one of two request shapes. Holders of "4" get a fixed page "1" of size
     * "9999" with type "7", labelled with the check text. Everyone else gets a paged request with
     * current and pageSize and type "1", labelled with the in-handling text. Both labels show the
     * server total from getTotal.
     */
    private void queryHandleingEvents(final int viewType, final boolean isShow) {
        final ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
        // This matches onCreateView, where "4" holders see the check text on the handing label.
        if (responsibility != null && responsibility.contains("4")){
            EventRequest request = new EventRequest("1", "9999", "7", "", "", "", new HttpOnNextListener<EventDetailListBean>() {
                @Override
                public void onNext(EventDetailListBean bean) {
                    if (bean != null) {
                        if (isShow) {
                            // Only the query for the visible tab stores its response, so
                            // onLoadMore compares the visible list with the visible tab's total.
                            mEventDetailListBean = bean;
                        }
                        if (bean.getRecords() != null) {
                            // current is read when the response arrives, not when the request was
                            // built, so a reset made in between decides whether the list is
                            // replaced or extended.
                            if (current.equals("1")) {
                                recordsing.clear();
                                recordsing.addAll(bean.getRecords());
                            } else {
                                recordsing.addAll(bean.getRecords());
                            }
                            if (isShow) {
                                mRecyclerAdapter.setEventDetails(recordsing, viewType);
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                            // Uses the server's total, so the label can exceed the rows held; for
                            // example, 15 rows held with a total of 40 shows 40.
                            handing.setText(String.format(getResources().getString(R.string.event_check),""+bean.getTotal()));
                        } else {
                            recordsing.clear();
                            if (isShow) {
                                mRecyclerAdapter.setEventDetails(recordsing, viewType);
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                            handing.setText(String.format(getResources().getString(R.string.event_check), "0"));
                        }
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    recordsing.clear();
                    if (isShow) {
                        mRecyclerAdapter.setEventDetails(recordsing, viewType);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                    handing.setText(String.format(getResources().getString(R.string.event_check), "0"));
                }
            }, (BaseActivity) getActivity());
            httpManager.doHttpDeal(request);
        } else {
            String startDate = "";
            String endDate = "";
            // The paged branch; onLoadMore raises current to fetch later pages through this
            // request.
            EventRequest eventRequest = new EventRequest(current, pageSize, "1", startDate, endDate, "", new HttpOnNextListener<EventDetailListBean>() {
                @Override
                public void onNext(EventDetailListBean eventDetailListBean) {
                    if (eventDetailListBean != null) {
                        if (isShow) {
                            mEventDetailListBean = eventDetailListBean;
                        }
                        if (eventDetailListBean.getRecords() != null) {
                            if (current.equals("1")) {
                                recordsing.clear();
                                recordsing.addAll(eventDetailListBean.getRecords());
                            } else {
                                recordsing.addAll(eventDetailListBean.getRecords());
                            }
                            if (isShow) {
                                mRecyclerAdapter.setEventDetails(recordsing, viewType);
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                            handing.setText(String.format(getResources().getString(R.string.event_hand_ing), ""+eventDetailListBean.getTotal()));
                        } else {
                            recordsing.clear();
                            if (isShow) {
                                mRecyclerAdapter.setEventDetails(recordsing, viewType);
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                            handing.setText(String.format(getResources().getString(R.string.event_hand_ing), "0"));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    recordsing.clear();
                    if (isShow) {
                        mRecyclerAdapter.setEventDetails(recordsing, viewType);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                    handing.setText(String.format(getResources().getString(R.string.event_hand_ing), "0"));
                }
            }, (BaseActivity) getActivity());
            httpManager.doHttpDeal(eventRequest);
        }
    }

    /**
     * Fills tab 1 with paged requests of type "2". Page 1 replaces recordsYes and later pages
     * append to it. The hand_yes label shows the server total. Null records or an error clear the
     * list and show "0", and a null response changes nothing.
     */
    private void queryHandleEvents(final int viewType, final boolean isShow) {
        String startDate = "";
        String endDate = "";
        EventRequest eventRequest = new EventRequest(current, pageSize, "2", startDate, endDate, "", new HttpOnNextListener<EventDetailListBean>() {
            @Override
            public void onNext(EventDetailListBean eventDetailListBean) {
                if (eventDetailListBean != null) {
                    if (isShow) {
                        // Stored only when visible, so a background reload does not change the
                        // total that load-more checks.
                        mEventDetailListBean = eventDetailListBean;
                    }
                    if (eventDetailListBean.getRecords() != null) {
                        if (current.equals("1")) {
                            recordsYes.clear();
                            recordsYes.addAll(eventDetailListBean.getRecords());
                        } else {
                            recordsYes.addAll(eventDetailListBean.getRecords());
                        }
                        if (isShow) {
                            mRecyclerAdapter.setEventDetails(recordsYes, viewType);
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                        // The server total, not the size of the current page.
                        handYes.setText(String.format(getResources().getString(R.string.event_hand_yes),""+eventDetailListBean.getTotal()));
                    } else {
                        recordsYes.clear();
                        if (isShow) {
                            mRecyclerAdapter.setEventDetails(recordsYes, viewType);
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                        handYes.setText(String.format(getResources().getString(R.string.event_hand_yes), "0"));
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                recordsYes.clear();
                if (isShow) {
                    mRecyclerAdapter.setEventDetails(recordsYes, viewType);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
                handYes.setText(String.format(getResources().getString(R.string.event_hand_yes), "0"));
            }
        }, (BaseActivity) getActivity());
        httpManager.doHttpDeal(eventRequest);
    }

    /**
     * Fills tab 3 from EventSuperviseRequest2 using current and pageSize. It repeats the supervise
     * permission check, so the calls from onCreateView and onLoadAgain send no request for users
     * who lack the tab.
     */
    private void querySupervisesEvents(final int viewType, final boolean isShow){
        if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1 || (loginUser.getUserInfo().getResponsibilityList() != null && loginUser.getUserInfo().getResponsibilityList().contains("3"))) {
            EventSuperviseRequest2 eventRequest = new EventSuperviseRequest2(current,
                    pageSize, new HttpOnNextListener<EventDetailListBean>() {
                @Override
                public void onNext(EventDetailListBean eventDetailListBean) {
                    if (eventDetailListBean != null) {
                        if (isShow) {
                            mEventDetailListBean = eventDetailListBean;
                        }
                        if (eventDetailListBean.getRecords() != null) {
                            // Same replace-or-append rule as the other paged tabs.
                            if (current.equals("1")) {
                                supervises.clear();
                                supervises.addAll(eventDetailListBean.getRecords());
                            } else {
                                supervises.addAll(eventDetailListBean.getRecords());
                            }
                            if (isShow) {
                                mRecyclerAdapter.setEventDetails(supervises, viewType);
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                            // The supervise label shows the server total.
                            supervisesYes.setText(String.format(getResources().getString(R.string.event_supervise),""+eventDetailListBean.getTotal()));
                        } else {
                            supervises.clear();
                            if (isShow) {
                                mRecyclerAdapter.setEventDetails(supervises, viewType);
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                            supervisesYes.setText(String.format(getResources().getString(R.string.event_supervise), "0"));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    supervises.clear();
                    if (isShow) {
                        mRecyclerAdapter.setEventDetails(supervises, viewType);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                    supervisesYes.setText(String.format(getResources().getString(R.string.event_supervise), "0"));
                }
            }, (BaseActivity) getActivity());
            httpManager.doHttpDeal(eventRequest);
        }
    }

    /**
     * Opens the supervise detail screen from tab 3 and the general detail screen from every other
     * tab, passing the tapped event under "event_details".
     */
    @Override
    public void onItemClick(int position, EventBusinessDetail eventDetail) {
        Intent intent;
        if(viewType == 3){
            intent = new Intent(getActivity(), EventDetalisSuperviseActivity.class);
        }else {
            intent = new Intent(getActivity(), EventDetalisActivity.class);
        }
        intent.putExtra("event_details", eventDetail);
        // onActivityResult below only calls super, so nothing in this class reacts to the returned
        // result.
        startActivityForResult(intent, EVENT_DETAILS);
    }

    /**
     * Reloads the visible tab from page 1. Tab 0, and any viewType outside 1 to 3, goes to
     * queryNotEvents.
     */
    @Override
    public void onRefresh() {
        current = "1";
        if (viewType == 1) {
            queryHandleEvents(viewType, true);
        } else if (viewType == 2) {
            queryHandleingEvents(viewType, true);
        } else if(viewType == 3){
            querySupervisesEvents(viewType,true);
        }else {
            queryNotEvents(0, true);
        }
        // The refresh indicator is cleared right after the query is started, without waiting for
        // its callback.
        mSwipeToLoadLayout.setRefreshing(false);
    }

    /**
     * Paging works only for tabs 1 to 3; tab 0 loads everything in one request and always reports
     * no more data. The next page is requested only while the tab's list holds fewer items than
     * the total of the last response stored in mEventDetailListBean. That response comes from
     * the most recent query that filled the visible list. Example with pageSize 15 and a total of 40: pages 1,
     * 2 and 3 bring the list to 15, 30 and 40 items, and the next pull shows the no-more-data
     * toast.
     */
    @Override
    public void onLoadMore() {
        if (viewType == 1) {
            if (mEventDetailListBean != null && mEventDetailListBean.getRecords() != null && recordsYes.size() < mEventDetailListBean.getTotal()){
             // current is kept as a decimal string because the request classes take it as one. The
             // page follows from the rows already held, so a page that failed is asked for again.
             current = (recordsYes.size() / Integer.parseInt(pageSize) + 1) + "";
             queryHandleEvents(viewType, true);
            } else {
             Toast.makeText(getContext(), getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
            }
        } else if (viewType == 2) {
            // Same rule for tab 2: for example, 30 rows with pageSize 15 gives 30 / 15 + 1 = 3, so
            // page 3 is requested.
            if (mEventDetailListBean != null && mEventDetailListBean.getRecords() != null && recordsing.size() < mEventDetailListBean.getTotal()) {
                current = (recordsing.size() / Integer.parseInt(pageSize) + 1) + "";
                queryHandleingEvents(viewType, true);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
            }
        } else if (viewType == 3){
            // Same rule for tab 3, measured against the supervise list.
            if(mEventDetailListBean != null && mEventDetailListBean.getRecords() != null && supervises.size() < mEventDetailListBean.getTotal()){
               current = (supervises.size() / Integer.parseInt(pageSize) + 1) + "";
               querySupervisesEvents(viewType, true);
           }else{
               Toast.makeText(getContext(), getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show(); 
            }
        }else {
            // Tab 0 has no paging, so a pull always shows the no-more-data toast.
            Toast.makeText(getContext(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        }
        // The footer is cleared right after the request is started, without waiting for its
        // callback.
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread for each posted MessageEvent, and acts only when getIsLoadData() is
     * 1. It reloads all four tabs from page 1. Only the visible tab gets isShow true, so only its
     * list reaches the adapter and only its response becomes the load-more total; the other tabs
     * update their labels and lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAgain(MessageEvent messageEvent) {
        if(messageEvent.getIsLoadData() == 1){
            // Reset before every query, so each tab's response replaces its list.
            current = "1";
            if (viewType == 1) {
                queryHandleEvents(viewType, true);
                queryHandleingEvents(2, false);
                queryNotEvents(0, false);
                querySupervisesEvents(3,false);
            } else if (viewType == 2) {
                queryHandleingEvents(viewType, true);
                queryHandleEvents(1, false);
                queryNotEvents(0, false);
                querySupervisesEvents(3,false);
            }else if (viewType == 3){
                // The supervise query checks permission itself, so it is called here for every
                // user.
                queryHandleingEvents(2, false);
                queryHandleEvents(1, false);
                queryNotEvents(0, false);
                querySupervisesEvents(viewType, true);
            } else {
                queryHandleingEvents(2, false);
                queryHandleEvents(1, false);
                queryNotEvents(0, true);
                querySupervisesEvents(3,false);
            }
        }
    }

    /**
     * Pairs with the registration in onCreateView, so a detached view gets no reload events until
     * its view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the fix carries no address, a reverse geocode within 500 metres of the point is
     * started. It completes asynchronously and, on success, replaces mLocation with a new location holding the
     * geocoded address, province, city and district plus the same coordinates, and passes it to the adapter. The adapter call at
     * the end runs straight after this method starts the search.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Failed or null fixes are ignored, so the previous mLocation and the adapter's location
        // stay as they were.
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        mLocation = aMapLocation;
        String address = aMapLocation.getAddress();
        if (TextUtils.isEmpty(address)) {
            // Captured as final so the geocode callback can copy the fix's coordinates into the
            // location it builds.
            final LatLonPoint point = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
            RegeocodeQuery query = new RegeocodeQuery(point, 500.0F, "autonavi");
            GeocodeSearch search = new GeocodeSearch(getContext());
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int i) {
                    // A failed or empty geocode leaves the raw fix, already passed to the adapter,
                    // in place.
                    if (i != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                        return;
                    }
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    AMapLocation location = new AMapLocation("");
                    location.setAddress(address);
                    // The coordinates come from the original fix, so only the address fields
                    // differ from what the client reported.
                    location.setLatitude(point.getLatitude());
                    location.setLongitude(point.getLongitude());
                    location.setProvince(result.getRegeocodeAddress().getProvince());
                    location.setCity(result.getRegeocodeAddress().getCity());
                    location.setDistrict(result.getRegeocodeAddress().getDistrict());
                    mLocation = location;
                    // A second adapter update; the raw fix has already been handed over at the end
                    // of onLocationChanged.
                    mRecyclerAdapter.setmLocation(location);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }
            });
            // The search runs asynchronously, so this line returns before onRegeocodeSearched is
            // called.
            search.getFromLocationAsyn(query);
        }
        // Runs for every successful fix. When a geocode was started, the adapter first receives
        // the fix without an address and gets the geocoded location later.
        mRecyclerAdapter.setmLocation(mLocation);
    }

    /**
     * Replaced by each startLocation call and set to null in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Bound by ButterKnife together with the other views. It is shown only for top-org admins or
     * holders of responsibility "3", and hidden otherwise.
     */
    @BindView(R.id.supervises_layout)
    public RelativeLayout supervisesLayout;
}
