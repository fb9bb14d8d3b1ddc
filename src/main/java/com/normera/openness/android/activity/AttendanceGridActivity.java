/*
 * Runs the clock-in/clock-out screen. It draws the work-area polygons passed in the intent on a
 * map and takes one high-accuracy location fix. It then fetches server time into now and advances
 * that copy by 10 seconds on each handler tick, recomputing state from the shift times and from
 * whether the fix lies inside an area. Pressing the attendance button sends an AttendanceRequest
 * through one of three paths, chosen from the stored user's responsibilities: a QR-scanned
 * facility, a QR-scanned or remembered vehicle, or the grid path. Every path first checks the
 * shared-preferences "attendance" record so one device clocks only one account per day. Each
 * successful request shows a result dialog, rewrites that record and starts or stops the
 * background location services.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.FacilityQRCode;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.QRCode;
import com.normera.openness.android.bean.ShiftInfo;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AttendanceRequest;
import com.normera.openness.android.request.GetSystemTimeRequest;
import com.normera.openness.android.service.FloatLocationService;
import com.normera.openness.android.service.UploadLocationService2;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements both click handling and the AMap location callback. The same instance is registered
 * with the location client and as the listener for the back icon, the attendance button and the
 * relocate text.
 */
public class AttendanceGridActivity extends BaseActivity implements OnClickListener,AMapLocationListener {

	/**
	 * Map view whose lifecycle is forwarded here in onCreate and onDestroy; aMap is its map, on
	 * which the polygons and the position marker are drawn.
	 */
	private MapView mMapView;
	private AMap aMap;

	/**
	 * One-shot location client created in startLocation. The relocate action starts it again when
	 * no last-known fix exists, and onDestroy stops and destroys it.
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	private TextView mLocationTV;
	private ImageView mBackIV;

	/**
	 * Work area whose polygon contained the latest fix, assigned by initState. It is not reset
	 * when a later check finds no containing area, and it stays null if no area has ever matched.
	 */
	private WorkArea attendanceGrid;
	/**
	 * Last successful fix from onLocationChanged; reverse geocoding may later fill in its address
	 * and region fields. It is non-null whenever now is, because server time is requested only
	 * after a fix has been stored here.
	 */
	private AMapLocation location;
	/**
	 * Current-position marker, removed and replaced on each new fix so that a single marker is
	 * shown.
	 */
	private Marker marker;

	private Button mAttendanceBtn;
	private TextView mStatusTV;
	private User user;

	/**
	 * Polygons added by drawRegion; this list is cleared together with aMap.clear before the
	 * regions are redrawn.
	 */
	private List<Polygon> polygons = new ArrayList<Polygon>();

	/**
	 * Work areas passed as the "grids" extra. It may be null or empty, in which case initState
	 * treats every clock as being outside any area.
	 */
	private ArrayList<WorkArea> gridList;

	private TextView mStartLocationTV;

	/**
	 * Shift rules supplying the shift id and the allowed late and early-leave minutes used in
	 * initState.
	 */
	private ShiftInfo shiftId;

	/**
	 * Shift-time record supplying the shift date, the in-work and off-work times, the cross-day
	 * flag, and the time id and employee id that every request sends.
	 */
	private ShiftTimeInfo shiftTimeId;

	/**
	 * Server time, first set by getSystemTime and then advanced 10 seconds per handler tick. It is
	 * null until the server answers, which keeps initState and the attendance button inert.
	 */
	private Date now;

	/**
	 * Status code sent with each request, judging by the labels initState shows: "1" normal, "2"
	 * late or early inside an area, "4" outside on time, "5" late or early outside. It starts from
	 * the intent's "state" extra and is overwritten by initState.
	 */
	private String state;
	/**
	 * Shift start and end as full timestamps, parsed by initState from the shift-time record; they
	 * drive the late and early checks and sDuration.
	 */
	private Date inwork, offwork;

	/**
	 * Any value other than 0 follows the clock-out branches throughout.
	 */
	private int clockType;
	/**
	 * Shared full-timestamp formatter, used to parse the shift times and to render now in the
	 * dialogs.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * How late or early the clock is, in milliseconds. It is filled before a request from now and
	 * inwork (clock-in) or from offwork and now (clock-out), and stays 0 if the shift times were
	 * never parsed.
	 */
	private long sDuration = 0;


	private TextView mTipsTV;
	/**
	 * Builds the screen, loads the stored login user and the intent's shift data, starts the
	 * one-shot location fix and draws the work areas.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_grid);


		// Stored login user for the dialogs' name field and the project-code check; onClick
		// reloads a fresh copy from preferences for routing.
		user = SPUtils.getObject(mContext, "login_user", User.class);

		mMapView = findViewById(R.id.upload_location_mapview);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写

		aMap = mMapView.getMap();

		mLocationTV = findViewById(R.id.location_text);

		startLocation();	
		mBackIV = findViewById(R.id.back_icon);
		mBackIV.setOnClickListener(this);

		mStatusTV = findViewById(R.id.attendance_status);
		mAttendanceBtn = findViewById(R.id.attendance_btn);
		mAttendanceBtn.setOnClickListener(this);

		mStartLocationTV = findViewById(R.id.attendance_location);
		mStartLocationTV.setOnClickListener(this);

		mTipsTV = findViewById(R.id.location_tips);

		// gridList, shiftId and shiftTimeId come from the caller; shiftId and shiftTimeId are
		// dereferenced without null checks in initState and in every request path.
		gridList = (ArrayList<WorkArea>) getIntent().getSerializableExtra("grids");
		clockType = getIntent().getIntExtra("clockType", 0);//上下班类型, 0：上班，1:下班
		shiftId = (ShiftInfo) getIntent().getSerializableExtra("shiftId");
		shiftTimeId = (ShiftTimeInfo) getIntent().getSerializableExtra("shiftTimeId");
		state = getIntent().getStringExtra("state");

		// The areas are drawn before any fix arrives, and they are drawn again after each
		// relocate.
		drawRegion();

	}

	/**
	 * Partial wake lock, re-created on every tick and released in onDestroy.
	 */
	private PowerManager.WakeLock cpuMLock;

	/**
	 * Called on each handler tick; it releases any held lock and acquires a fresh one through
	 * keepCPU.
	 */
	private void lightScreen(){

		releaseCPU();

		keepCPU();
	}


	/**
	 * Acquires a new PARTIAL_WAKE_LOCK with no timeout. Releasing first keeps the previous lock
	 * object from staying held once the field is overwritten.
	 */
	private void keepCPU(){

		releaseCPU();

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		cpuMLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"normera:com.normera.openness.android");

		cpuMLock.acquire();

	}

	/**
	 * Releases only when a lock exists and is still held, so repeated calls, and calls made before
	 * any acquire, do nothing.
	 */
	private void releaseCPU(){

		if(cpuMLock != null && cpuMLock.isHeld()){

			cpuMLock.release();

		}

	}

	/**
	 * Ticking clock. Message 0 is first posted by getSystemTime and then re-posts itself every 10
	 * seconds until onDestroy removes all messages.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				// now is advanced by the nominal delay instead of being re-read from the device
				// clock, so it follows server time. For example, a server time of 08:00:00 reads
				// 08:00:30 after three ticks; any lateness in message delivery is not counted.
				now = new Date(now.getTime() + 10000);
				mHandler.sendEmptyMessageDelayed(0,10000);
				initState();

				// Renews the wake lock on every tick, after the state has been recomputed.
				lightScreen();
			}

		}

	} ;

	/**
	 * Recomputes state, the status label and the button from now, the latest fix and the shift
	 * times. With work areas, it finds the first area whose polygon contains the fix, decides late
	 * or early from the times, and then maps the pair to labels. Without work areas, every outcome
	 * is outside-area.
	 */
	private void initState(){
		// Nothing can be judged without server time; the first real call comes from getSystemTime
		// once now is set.
		if(now == null){

			return;
		}

		if(gridList != null && gridList.size() > 0){
			boolean isContains = false;

			// The loop stops at the first containing area, so overlapping areas resolve to the one
			// earliest in gridList.
			for(WorkArea grid : gridList){
				// location is non-null here because now, checked above, is only set after a fix
				// has arrived.
				LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
				List<LatLng> list = new ArrayList<>();
				for(LocationVO vo : grid.getWorkAreaLocation()){
					LatLng latLng = new LatLng(vo.getLat(),vo.getLng());
					list.add(latLng);
				}

				if(Utils.isInPolygon(current,list)){
					isContains = true;
					attendanceGrid = grid;

					break;
				}

			}

			// The shift times must parse with dateFormat once they are joined to the shift date as
			// date, a space, then the time.
			String stipulationInWorkTime = shiftTimeId.getStipulationInWorkTime();
			String stipulationOffWorkTime = shiftTimeId.getStipulationOffWorkTime();
			int acrossDay =  shiftTimeId.getAcrossDay();
			String date =  shiftTimeId.getDate();


			// If a shift time fails to parse, the exception is swallowed and state keeps its
			// previous value, but the labels below are still updated from it.
			try {
				inwork = dateFormat.parse(date+" "+stipulationInWorkTime);
				// For a shift crossing midnight (acrossDay 1), the off-work time is attached to
				// the date DateTimeUtil.addDateTime gives for the shift date with 24. That way an
				// off-work time of 06:00 is not placed before an in-work time of 22:00.
				if (acrossDay == 1) {


					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date yesterday = sdf.parse(date);

					Date after = DateTimeUtil.addDateTime(yesterday,24);

					offwork = dateFormat.parse( sdf.format(after) + " " + stipulationOffWorkTime);

				} else {
					// Same-day shift: both timestamps share the shift date.
					offwork = dateFormat.parse( date + " " + stipulationOffWorkTime);
				}


					if(clockType == 0){

						// A clock-in is late when now is more than the allowed late minutes plus
						// one extra minute past in-work. For example, in-work 08:00:00 with 5
						// allowed minutes keeps 08:06:00 normal (08:06:00 - 5 min - 1 min =
						// 08:00:00, not greater), while 08:06:01 is late.
						if (now.getTime() - (shiftId.getAllowLateMinutes() * 60 * 1000)-60000 > inwork.getTime()) {

							// A late clock-in inside an area becomes "2"; outside every area it
							// becomes "5".
							if(isContains){

								state = "2";
							} else {

								state = "5";//迟到
							}



						} else {
							// On time; if the fix is outside every area, this becomes "4" below.
							state = "1";
						}
					} else {

						// A clock-out is early when now plus the allowed early-leave minutes is
						// still before off-work; there is no extra minute here. For example,
						// off-work 17:00 with 10 allowed minutes makes 16:49 early and 16:50
						// normal.
						if(now.getTime() + (shiftId.getAllowLeaveEarlyMinutes() * 60 * 1000)< offwork.getTime()){
							if(isContains){

								state = "2";
							} else {

								state = "5";
							}

						} else {
							state = "1";
						}
					}
			} catch (ParseException e) {

			}


			// Inside an area, "1" shows the normal styling, while "2" or "5" show late (clock-in)
			// or early leave (clock-out) with the error styling.
			if(isContains){
				if (state.equals("1")) {
					mStatusTV.setText("正常");
					mStatusTV.setBackgroundResource(R.drawable.attendance_status_normal_bg);
					mAttendanceBtn.setText("正常打卡");
					mAttendanceBtn.setBackgroundResource(R.drawable.attendance_normal_button_bg);
				} else if (state.equals("2") || state.equals("5")) {

					if(clockType == 0){
						mStatusTV.setText("迟到");
						mAttendanceBtn.setText("迟到打卡");
					} else {
						mStatusTV.setText("早退");
						mAttendanceBtn.setText("早退打卡");
					}

					mStatusTV.setBackgroundResource(R.drawable.attendance_status_error_bg);
					mAttendanceBtn.setBackgroundResource(R.drawable.attendance_later_button_bg);
				} 
			} else {
				// Outside every area, the hint reads as being outside the attendance range, and an
				// on-time "1" is turned into "4" (field work).
				mTipsTV.setText("(在考勤范围外)");
				if(state.equals("1")){
					state = "4";
					mStatusTV.setText("外勤");
					mStatusTV.setBackgroundResource(R.drawable.attendance_status_outside_bg);
				} else if(state.equals("2") || state.equals("5")){
					if(clockType == 0){
						mStatusTV.setText("迟到");
						mAttendanceBtn.setText("迟到打卡");
					} else {
						mStatusTV.setText("早退");
						mAttendanceBtn.setText("早退打卡");
					}

					mStatusTV.setBackgroundResource(R.drawable.attendance_status_error_bg);
				}
				// Outside any area, the button always reads as a field-work clock with the outside
				// style, replacing the late or early button text set just above.
				mAttendanceBtn.setText("外勤打卡");
				mAttendanceBtn.setBackgroundResource(R.drawable.attendance_outside_button_bg);

			}
		} else {
			// With no work areas, the same time checks run, but this branch assigns only "5" (late
			// or early) or "4" (otherwise), never "1" or "2".
			String stipulationInWorkTime = shiftTimeId.getStipulationInWorkTime();
			String stipulationOffWorkTime = shiftTimeId.getStipulationOffWorkTime();
			int acrossDay =  shiftTimeId.getAcrossDay();
			String date =  shiftTimeId.getDate();

			try {
				inwork = dateFormat.parse(date+" "+stipulationInWorkTime);
				if (acrossDay == 1) {


					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date yesterday = sdf.parse(date);

					Date after = DateTimeUtil.addDateTime(yesterday,24);

					offwork = dateFormat.parse( sdf.format(after) + " " + stipulationOffWorkTime);

				} else {
					offwork = dateFormat.parse( date + " " + stipulationOffWorkTime);
				}

				if(clockType == 0){
					if (now.getTime() - (shiftId.getAllowLateMinutes() * 60 * 1000)-60000 > inwork.getTime()) {

						state = "5";
						mStatusTV.setBackgroundResource(R.drawable.attendance_status_error_bg);

						mStatusTV.setText("迟到");

					} else {
						state = "4";
						mStatusTV.setText("外勤");
						mStatusTV.setBackgroundResource(R.drawable.attendance_status_outside_bg);
					}
				} else {

					if(now.getTime() + (shiftId.getAllowLeaveEarlyMinutes() * 60 * 1000)< offwork.getTime()){
						state = "5";
						mStatusTV.setBackgroundResource(R.drawable.attendance_status_error_bg);
						mStatusTV.setText("早退");
					} else {
						state = "4";
						mStatusTV.setText("外勤");
						mStatusTV.setBackgroundResource(R.drawable.attendance_status_outside_bg);
					}
				}


			} catch (ParseException e) {

			}

			mAttendanceBtn.setText("外勤打卡");
			mAttendanceBtn.setBackgroundResource(R.drawable.attendance_outside_button_bg);

			mTipsTV.setText("(在考勤范围外)");

		}
	}

	/*
	 * 初始化定位
	 */
	private void startLocation(){

		//初始化client
		mLocationClient = new AMapLocationClient(getApplicationContext());

		//设置定位监听
		mLocationClient.setLocationListener(this);

		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();

		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		//只定位一次
		mLocationOption.setOnceLocation(true);

		//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);

		//启动定位
		mLocationClient.startLocation();
	}

	/**
	 * Adds one outlined, translucent polygon per work area that has vertices and keeps each in
	 * polygons; areas with a null or empty vertex list are skipped.
	 */
	private void drawRegion(){
		if(gridList != null && gridList.size() > 0){

			for(int i = 0;i < gridList.size();i++) {

				WorkArea grid = gridList.get(i);
				List<LocationVO> locationList = grid.getWorkAreaLocation();
				if(locationList != null && locationList.size() > 0){
					LatLng[] points = new LatLng[locationList.size()];

					for(int j = 0;j < locationList.size();j++) {
						LocationVO vo = locationList.get(j);
						LatLng latLng = new LatLng(vo.getLat(),vo.getLng());
						points[j] = latLng;
					}
					PolygonOptions options = new PolygonOptions();

					options.add(points);
					// ARGB colours: the stroke has full alpha, and the fill alpha 0x20 is about
					// one eighth opaque, so the map stays visible underneath.
					options.strokeWidth(4)
							.strokeColor(0xFF01A4F7)
							.fillColor(0x203B7BE5);
					Polygon polygon = aMap.addPolygon(options);
					polygons.add(polygon);
				}
			}
		}
	}

	/**
	 * Grid path for ordinary workers. It blocks a second account on this device for the same day,
	 * then acts on state: "1" and clock-in "2" send the request at once, clock-out "2" asks for
	 * confirmation first, and "4" or "5" open the outside dialog where a note can be added.
	 */
	private void attendance(final WorkArea grid, long duration){

		// The day is taken from the server-derived now, not from the device clock.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String id = SPUtils.getString(mContext,"userName","");
		String string = SPUtils.getString(mContext, "attendance","");
		// The stored record has the form date:userName; the date holds no colon, so split gives
		// the date and then the user. It blocks only when the date is today and the user differs.
		// For example, a record for today by worker1 stops worker2, while the same user, or a
		// record from another day, passes.
		if(!TextUtils.isEmpty(string) && string.contains(":") && date.equals(string.split(":")[0])
				&& !id.equals(string.split(":")[1])){
			NormeraAppState.getInstance().showToast("当前设备今日已经为" + string.split(":")[1] + "打卡，无法再为其他账号打卡！");
			return;
		}

		// An empty id and name are sent if no containing area was ever found.
		String gridId = "",gridName = "";
		if(grid != null){
			gridId = grid.getWorkAreaId();
			gridName = grid.getWorkAreaName();
		}

		if (state.equals("1")) {
			// The fix is converted with LocationUtils.toGPSPoint before sending, while the marker
			// and the polygon test use the fix as delivered.
			LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
			AttendanceRequest request = new AttendanceRequest(2, clockType,state,
					point.getLatitude(), point.getLongitude(), shiftId.getShiftId(),
					""+gridId, gridName, shiftTimeId.getTimeId(),
					"",shiftTimeId.getEmployeeId(),shiftTimeId.getDate(),new HttpOnNextListener<BaseResultEntity>() {

				@Override
				public void onNext(BaseResultEntity result) {
					// A null result counts as failure: no dialog is shown and the device record is
					// left unchanged.
					if(result != null){
						showSuccessDialog((grid.getWorkAreaName()));
						// Recording date:userName after success is what the device check at the
						// top of each path reads.
						String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
								+ SPUtils.getString(mContext,"userName","");
						SPUtils.put(mContext, "attendance", string);
					}
				}
			},this);
			httpManager.doHttpDeal(request);
		} else if (state.equals("2")) {


			 // A late clock-in inside an area is sent at once and reported with the late variant
			 // of showLaterDialog.
			 if (clockType == 0) {
				LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
				AttendanceRequest request = new AttendanceRequest(2, clockType,state,
						point.getLatitude(), point.getLongitude(), shiftId.getShiftId(),
						""+gridId, gridName, shiftTimeId.getTimeId(),
						"",shiftTimeId.getEmployeeId(),shiftTimeId.getDate(),new HttpOnNextListener<BaseResultEntity>() {

					@Override
					public void onNext(BaseResultEntity result) {
						if(result != null){
							showLaterDialog((grid.getWorkAreaName()),duration,true);

							String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
									+ SPUtils.getString(mContext,"userName","");
							SPUtils.put(mContext, "attendance", string);
						}
					}
				},this);
				httpManager.doHttpDeal(request);
			} else {

				// An early clock-out inside an area needs confirmation; showLeaveDialog sends the
				// request only if the user presses OK.
				showLeaveDialog(grid,clockType,state,shiftTimeId.getTimeId(),duration);

			}

		} else if (state.equals("4") || state.equals("5")){

			// Outside the areas, or without any, the request is sent from showOutsideDialog
			// together with the user's note.
			showOutsideDialog(clockType,state,shiftTimeId.getTimeId(),duration);

		}
	}

    //司机考勤
	private void driverAttendance(final String code, final String car) {
		// Driver path, entered with the vehicle code and plate from a scanned QR code or from the
		// last saved car; it repeats the one-account-per-day device check first.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String id = SPUtils.getString(mContext, "userName", "");
		String string = SPUtils.getString(mContext, "attendance", "");
		if (!TextUtils.isEmpty(string) && string.contains(":") && date.equals(string.split(":")[0])
				&& !id.equals(string.split(":")[1])) {
			NormeraAppState.getInstance().showToast("当前设备今日已经为" + string.split(":")[1] + "打卡，无法再为其他账号打卡！");
			return;
		}

		// Without a fix, the coordinates stay 0,0 instead of aborting the clock.
		double longitude= 0;
		double latitude = 0;
		if (location != null) {
			LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
			longitude = point.getLongitude();
			latitude = point.getLatitude();
		}

		// Normal or outside states ("1", "4") are sent at once with the success dialog. The first
		// constructor argument is 1 here, 2 in the grid path and 3 in the facility path.
		if(state.equals("1") || state.equals("4")){

			AttendanceRequest request = new AttendanceRequest(1, clockType,
					state,latitude,longitude, shiftId.getShiftId(),
					code,car, shiftTimeId.getTimeId(),
					"", shiftTimeId.getEmployeeId(), shiftTimeId.getDate(), new HttpOnNextListener<BaseResultEntity>() {

				@Override
				public void onNext(BaseResultEntity result) {
					if (result != null) {
						showSuccessDialog(car);
						// The car is saved on success, and a later clock-out reads it back with
						// CarDbUtil.queryCarBy instead of scanning again.
						AttendanceCar c = new AttendanceCar();
						c.setCarcode(code);
						c.setCarno(car);
						CarDbUtil.getInstance().saveOrUpdateCar(c);
						String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
								+ SPUtils.getString(mContext, "userName", "");
						SPUtils.put(mContext, "attendance", string);
					}
				}
			}, this);
			httpManager.doHttpDeal(request);

		} else {
			// A late clock-in is sent at once, while an early clock-out goes through a
			// confirmation dialog; both report sDuration, which is set before this method is
			// called.
			if (clockType == 0) {

				AttendanceRequest request = new AttendanceRequest(1, clockType,
						state,latitude,longitude, shiftId.getShiftId(),
						code,car, shiftTimeId.getTimeId(),
						"", shiftTimeId.getEmployeeId(), shiftTimeId.getDate(), new HttpOnNextListener<BaseResultEntity>() {

					@Override
					public void onNext(BaseResultEntity result) {
						if (result != null) {
							showLaterDialog(car, sDuration, true);
							AttendanceCar c = new AttendanceCar();
							c.setCarcode(code);
							c.setCarno(car);
							CarDbUtil.getInstance().saveOrUpdateCar(c);
							String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
									+ SPUtils.getString(mContext, "userName", "");
							SPUtils.put(mContext, "attendance", string);
						}
					}
				}, this);
				httpManager.doHttpDeal(request);

			} else {

				showDriverLeaveDialog(car,code, clockType, state, shiftTimeId.getTimeId(), sDuration);

			}

		}

	}

	//设施考勤
	private void facilityAttendance(final String code, final String name) {
		// Facility path for users with garbage-classification authority. It uses the same device
		// check and the same state split as the driver path, with argument 3 and the facility code
		// and name.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String id = SPUtils.getString(mContext, "userName", "");
		String string = SPUtils.getString(mContext, "attendance", "");
		if (!TextUtils.isEmpty(string) && string.contains(":") && date.equals(string.split(":")[0])
				&& !id.equals(string.split(":")[1])) {
			NormeraAppState.getInstance().showToast("当前设备今日已经为" + string.split(":")[1] + "打卡，无法再为其他账号打卡！");
			return;
		}

		double longitude= 0;
		double latitude = 0;
		if (location != null) {
			LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
			longitude = point.getLongitude();
			latitude = point.getLatitude();
		}

		if(state.equals("1") || state.equals("4")){
			AttendanceRequest request = new AttendanceRequest(3, clockType,
					state,latitude,longitude, shiftId.getShiftId(),
					code,name, shiftTimeId.getTimeId(),
					"", shiftTimeId.getEmployeeId(), shiftTimeId.getDate(), new HttpOnNextListener<BaseResultEntity>() {

				@Override
				public void onNext(BaseResultEntity result) {
					if (result != null) {
						showSuccessDialog(name);
						String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
								+ SPUtils.getString(mContext, "userName", "");
						SPUtils.put(mContext, "attendance", string);
						// Stored as shiftDate,code,name; onClick reads it back at clock-out when
						// its date matches the shift date, so no second scan is needed.
						String attendance = shiftTimeId.getDate()+","+code+","+name;
						SPUtils.put(mContext,"facility_code",attendance);
					}
				}
			}, this);
			httpManager.doHttpDeal(request);
		} else {
			if (clockType == 0) {

				AttendanceRequest request = new AttendanceRequest(3, clockType,
						state,latitude,longitude, shiftId.getShiftId(),
						code,name, shiftTimeId.getTimeId(),
						"", shiftTimeId.getEmployeeId(), shiftTimeId.getDate(), new HttpOnNextListener<BaseResultEntity>() {

					@Override
					public void onNext(BaseResultEntity result) {
						if (result != null) {
							showLaterDialog(name, sDuration, true);
							String attendance = shiftTimeId.getDate()+","+code+","+name;
							SPUtils.put(mContext,"facility_code",attendance);
							String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
									+ SPUtils.getString(mContext, "userName", "");
							SPUtils.put(mContext, "attendance", string);
						}
					}
				}, this);
				httpManager.doHttpDeal(request);

			} else {

				showFacilityLeaveDialog(name,code, clockType, state, shiftTimeId.getTimeId(), sDuration);

			}

		}

	}


	/**
	 * Handles two results: code 100 from the QR scanner and code 1 from the overlay-permission
	 * settings screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && data != null) {
			//处理扫描结果
			String result = data.getStringExtra("qr_scan_result");

			Log.i("AttendanceGrid","scan code result:"+result);

			// Only clock-in scans reach here, so sDuration is how long after in-work now is; for
			// example, in-work 08:00:00 and now 08:12:30 give 750000 ms.
			if (inwork != null && now != null && clockType == 0) {
				sDuration = now.getTime() - inwork.getTime();
			}

			// The payload is JSON, and a vehicle code routes it to the driver path. The two key
			// checks are independent, so a payload containing both keys runs both paths.
			if (!TextUtils.isEmpty(result)&& result.contains("vehicleCode")) {

                Gson gson = new Gson();
                QRCode code = gson.fromJson(result,QRCode.class);
                String sCode = code.getVehicleCode();

                driverAttendance(sCode,code.getLicensePlateNo());

            }

			if (!TextUtils.isEmpty(result)&& result.contains("facilityCode")) {

                Gson gson = new Gson();
                FacilityQRCode code = gson.fromJson(result,FacilityQRCode.class);
                String sCode = code.getFacilityCode();
                String name = code.getFacilityName();

                facilityAttendance(sCode,name);

            }

		}

		// Returning from the overlay settings retries starting the floating location service,
		// which prompts again if permission is still missing.
		if(requestCode == 1){
			startLocationSevice();
		}


	}

	//正常打卡成功提示
	private void showSuccessDialog(String gridName){
		// Result dialog for a normal clock. It shows the user, the date, the time from now, and
		// the area, vehicle or facility name; closing it either way ends the activity with
		// RESULT_OK.
		final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_success, null);
		TextView userTV = view.findViewById(R.id.attendance_user);
		if(user != null){
			userTV.setText(user.getUserInfo().getEmployeeName());
		}

		TextView dateTV = view.findViewById(R.id.attendance_date);
		// The date line uses the device clock, while the time line below uses the server-derived
		// now.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		dateTV.setText(date);

		ImageView cancel = view.findViewById(R.id.attendance_close);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AttendanceGridActivity.this.setResult(RESULT_OK);
				AttendanceGridActivity.this.finish();

			}
		});

		TextView ok = view.findViewById(R.id.attendance_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AttendanceGridActivity.this.setResult(RESULT_OK);
				AttendanceGridActivity.this.finish();

			}
		});

		TextView time = view.findViewById(R.id.attendance_time);
		time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));

		TextView grid = view.findViewById(R.id.attendance_grid);
		grid.setText(gridName);


		dialog.setContentView(view);
		// Non-cancelable, so back or an outside tap cannot dismiss it without finishing the
		// activity.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();

		// The shown dialog is handed to saveScreenImage on the app state.
		NormeraAppState.getInstance().saveScreenImage(this,dialog);

		// After clock-in the floating location service starts; after clock-out it stops, and
		// location upload may begin.
		if(clockType == 0){
			startLocationSevice();
		} else {
			stopLocationService();
		}
	}

	//普通工人早退提示
	private void showLeaveDialog(final WorkArea attendanceGrid, final int clockType, final String clockState, final int shifttimeId, final long duration){
		// Confirmation for leaving early inside an area, with tips showing the early amount from
		// duration. Close and cancel only dismiss it and leave the activity open, while OK sends
		// the request and then shows the early-leave variant of showLaterDialog.
		final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_leave, null);
		TextView tips = view.findViewById(R.id.attendance_tips);
		tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips),DateTimeUtil.parseMin(duration)));

		ImageView cancel = view.findViewById(R.id.attendance_close);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button cancelBtn = view.findViewById(R.id.cansle_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView ok = view.findViewById(R.id.attendance_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// location is read when OK is pressed, not when the dialog opens.
				LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
				AttendanceRequest request = new AttendanceRequest(2, clockType,clockState,
						point.getLatitude(), point.getLongitude(), shiftId.getShiftId(),
						attendanceGrid.getWorkAreaId(), attendanceGrid.getWorkAreaName(), shifttimeId,
						"",shiftTimeId.getEmployeeId(),shiftTimeId.getDate(),new HttpOnNextListener<BaseResultEntity>() {

					@Override
					public void onNext(BaseResultEntity result) {
						if(result != null){
							showLaterDialog(attendanceGrid.getWorkAreaName(),duration,false);
							String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
									+ SPUtils.getString(mContext,"userName","");
							SPUtils.put(mContext, "attendance", string);
						}
					}
				},AttendanceGridActivity.this);
				httpManager.doHttpDeal(request);
			}
		});

		TextView time = view.findViewById(R.id.attendance_time);
		time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));

		TextView grid = view.findViewById(R.id.attendance_grid);
		grid.setText(attendanceGrid.getWorkAreaName());

		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	//设施打卡早退提示
	private void showFacilityLeaveDialog(final String name, final String code, final int clockType, final String clockState, final int shifttimeId, final long duration){
		// Same confirmation flow as showLeaveDialog, but it sends a facility request (argument 3)
		// carrying the facility code and name.
		final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_leave, null);
		TextView tips = view.findViewById(R.id.attendance_tips);
		tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips),DateTimeUtil.parseMin(duration)));

		ImageView cancel = view.findViewById(R.id.attendance_close);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button cancelBtn = view.findViewById(R.id.cansle_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView ok = view.findViewById(R.id.attendance_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());

				AttendanceRequest request = new AttendanceRequest(3, clockType,state,
						point.getLatitude(), point.getLongitude(), shiftId.getShiftId(),
						code, name, shifttimeId,
						"",shiftTimeId.getEmployeeId(),shiftTimeId.getDate(),new HttpOnNextListener<BaseResultEntity>() {

					@Override
					public void onNext(BaseResultEntity result) {
						if(result != null){
							showLaterDialog(name,duration,false);
							String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
									+ SPUtils.getString(mContext,"userName","");
							SPUtils.put(mContext, "attendance", string);
						}
					}
				},AttendanceGridActivity.this);
				httpManager.doHttpDeal(request);
			}
		});

		TextView time = view.findViewById(R.id.attendance_time);
		time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));

		TextView grid = view.findViewById(R.id.attendance_grid);
		grid.setText(name);

		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	//司机打卡早退提示
	private void showDriverLeaveDialog(final String car,final String code, final int clockType, final String clockState, final int shifttimeId, final long duration){
		// Driver version of the early-leave confirmation; on success it also saves the car, as the
		// direct driver path does.
		final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_leave, null);
		TextView tips = view.findViewById(R.id.attendance_tips);
		tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips),DateTimeUtil.parseMin(duration)));

		ImageView cancel = view.findViewById(R.id.attendance_close);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button cancelBtn = view.findViewById(R.id.cansle_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView ok = view.findViewById(R.id.attendance_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());

				AttendanceRequest request = new AttendanceRequest(1, clockType,state,
						point.getLatitude(), point.getLongitude(), shiftId.getShiftId(),
						code,car, shifttimeId,
						"",shiftTimeId.getEmployeeId(),shiftTimeId.getDate(),new HttpOnNextListener<BaseResultEntity>() {

					@Override
					public void onNext(BaseResultEntity result) {
						if(result != null){
							showLaterDialog(car,duration,false);
							// Saving here keeps later driver clocks able to reuse this car without
							// a scan.
							AttendanceCar c = new AttendanceCar();
							c.setCarcode(code);
							c.setCarno(car);
							CarDbUtil.getInstance().saveOrUpdateCar(c);
							String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
									+ SPUtils.getString(mContext,"userName","");
							SPUtils.put(mContext, "attendance", string);
						}
					}
				},AttendanceGridActivity.this);
				httpManager.doHttpDeal(request);
			}
		});

		TextView time = view.findViewById(R.id.attendance_time);
		time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));

		TextView grid = view.findViewById(R.id.attendance_grid);
		grid.setText(car);

		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	//外勤打卡提示
	private void showOutsideDialog(final int clockType, final String clockState, final int shifttimeId, final long duration){
		// Outside-area dialog that collects a note. OK sends the request with area id "-1" and an
		// empty area name instead of a work area.
		final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_outside, null);
		TextView tips = view.findViewById(R.id.attendance_tips);

		// Computed tips appear only for state "5" with a positive duration; otherwise the layout's
		// own text stays. For example, a clock-in 12 minutes late passes 720000 ms to parseMin,
		// while an on-time "4" shows no computed tip.
		if(duration > 0 && clockState.equals("5")){
			if(clockType == 0){
				tips.setText(String.format(getResources().getString(R.string.dialog_later_tips),DateTimeUtil.parseMin(duration)));
			} else {
				tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips),DateTimeUtil.parseMin(duration)));
			}

		}

		final EditText noteEdit = view.findViewById(R.id.attendance_note);

		ImageView cancel = view.findViewById(R.id.attendance_close);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button cancelBtn = view.findViewById(R.id.cansle_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView ok = view.findViewById(R.id.attendance_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// The note is trimmed and may be empty.
				String note  = noteEdit.getText().toString().trim();
				LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
				AttendanceRequest request = new AttendanceRequest(2, clockType,clockState,
						point.getLatitude(), point.getLongitude(), shiftId.getShiftId(),
						"-1", "", shifttimeId,
						note,shiftTimeId.getEmployeeId(),shiftTimeId.getDate(),new HttpOnNextListener<BaseResultEntity>() {

					@Override
					public void onNext(BaseResultEntity result) {
						if(result != null){
							// Success shows the current fix's address, which the reverse geocode
							// in onLocationChanged may have filled in.
							showOutsideSuccessDialog(location.getAddress());
							String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":"
									+ SPUtils.getString(mContext,"userName","");
							SPUtils.put(mContext, "attendance", string);
						}
					}
				},AttendanceGridActivity.this);
				httpManager.doHttpDeal(request);

			}
		});

		TextView time = view.findViewById(R.id.attendance_time);
		time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));

		TextView grid = view.findViewById(R.id.attendance_location);
		grid.setText(location.getAddress());

		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	//普通工人迟到或者早退刷卡提示
	private void showLaterDialog(final String gridName,long duration,boolean isLater){
		// Result dialog after a late or early clock: isLater picks the late tips, otherwise the
		// second early-leave tips. Like the success dialog, it finishes the activity with
		// RESULT_OK and starts or stops the location services.
		final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_later, null);
		TextView userTV = view.findViewById(R.id.attendance_user);
		if(user != null){
			userTV.setText(user.getUserInfo().getEmployeeName());
		}

		TextView dateTV = view.findViewById(R.id.attendance_date);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		dateTV.setText(date);

		TextView tips = view.findViewById(R.id.attendance_tips);

		if(isLater){
			tips.setText(String.format(getResources().getString(R.string.dialog_later_tips),DateTimeUtil.parseMin(duration)));
		} else {
			tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips2),DateTimeUtil.parseMin(duration)));
		}


		ImageView cancel = view.findViewById(R.id.attendance_close);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AttendanceGridActivity.this.setResult(RESULT_OK);
				AttendanceGridActivity.this.finish();

			}
		});

		TextView ok = view.findViewById(R.id.attendance_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AttendanceGridActivity.this.setResult(RESULT_OK);
				AttendanceGridActivity.this.finish();


			}
		});

		TextView time = view.findViewById(R.id.attendance_time);
		time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));

		TextView grid = view.findViewById(R.id.attendance_grid);
		grid.setText(gridName);


		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();

		NormeraAppState.getInstance().saveScreenImage(this,dialog);

		if(clockType == 0){
			startLocationSevice();
		} else {
			stopLocationService();
		}

	}

	//外勤打卡正常提示
	private void showOutsideSuccessDialog(String gridName){
		// Result dialog for an outside-area clock, labelled with the address passed in; otherwise
		// its flow matches showSuccessDialog.
		final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_error, null);
		TextView userTV = view.findViewById(R.id.attendance_user);
		if(user != null){
			userTV.setText(user.getUserInfo().getEmployeeName());
		}

		TextView dateTV = view.findViewById(R.id.attendance_date);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		dateTV.setText(date);

		ImageView cancel = view.findViewById(R.id.attendance_close);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AttendanceGridActivity.this.setResult(RESULT_OK);
				AttendanceGridActivity.this.finish();

			}
		});

		TextView ok = view.findViewById(R.id.attendance_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AttendanceGridActivity.this.setResult(RESULT_OK);
				AttendanceGridActivity.this.finish();


			}
		});

		TextView time = view.findViewById(R.id.attendance_time);
		time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));

		TextView grid = view.findViewById(R.id.attendance_grid);
		grid.setText(gridName);


		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();

		NormeraAppState.getInstance().saveScreenImage(this,dialog);

		if(clockType == 0){
			startLocationSevice();
		} else {
			stopLocationService();
		}
	}

	/**
	 * Probes the camera by opening it and setting auto focus, then releases it in every outcome;
	 * it returns false if any step throws.
	 */
	private boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			// Release on failure only if open succeeded; a failed open leaves mCamera null.
			canUse = false;
			if (mCamera != null) {
				mCamera.release();
			}
		}
		if (canUse) {
			if (mCamera != null) {
				mCamera.release();
			}
		}
		return canUse;

	}

	/**
	 * Dispatches the three clickable views: the attendance button, the back icon and the relocate
	 * text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attendance_btn:

			// The button is ignored until server time has arrived.
			if(now == null){
				return;
			}

			User user = SPUtils.getObject(mContext, "login_user", User.class);
			ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
			// Routing uses a freshly loaded user. Authority "1" with responsibility "6" goes to
			// the facility path, responsibility "2" to the driver path, and everyone else to the
			// grid path; the facility check is made first.
			if("1".equals(user.getHaveGarbageClassifyAuth()) && (responsibility != null&&responsibility.contains("6"))){

				// Clock-in always starts with a QR scan, whose result returns in onActivityResult
				// with code 100.
				if(clockType ==0){
					isCameraCanUse();
					Intent intent = new Intent(mContext, CaptureActivity.class);
					intent.setAction("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_FORMATS", "QR_CODE");
					startActivityForResult(intent, 100);
				} else {

					// Clock-out reuses the facility saved at clock-in, but only when its date
					// equals this shift's date; otherwise the press does nothing.
					String attendance = SPUtils.getString(mContext,"facility_code","");
					String[] strings = attendance.split(",");
					if(strings != null && shiftTimeId.getDate().equals(strings[0])){

						if(inwork != null && offwork != null){

							if(clockType == 0){
								sDuration = now.getTime() - inwork.getTime();
							} else {

								// Early-leave amount: for example, off-work 17:00:00 and now
								// 16:40:00 give 1200000 ms, and the value turns negative after
								// off-work.
								sDuration =  offwork.getTime() - now.getTime();
							}

						}
						String code = strings[1];
						String name = strings[2];
						facilityAttendance(code,name);


					}
				}

			} else if (responsibility != null&&responsibility.contains("2")) {//是司机

				if(clockType ==0){
					isCameraCanUse();
					Intent intent = new Intent(mContext, CaptureActivity.class);
					intent.setAction("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_FORMATS", "QR_CODE");
					startActivityForResult(intent, 100);
				} else {

					// Clock-out reuses the last saved car; without both a code and a plate, a
					// toast is shown instead.
					AttendanceCar car = CarDbUtil.getInstance().queryCarBy();
					if(car != null && !TextUtils.isEmpty(car.getCarcode()) && !TextUtils.isEmpty(car.getCarno())){
						if(inwork != null && offwork != null){

							if(clockType == 0){
								sDuration = now.getTime() - inwork.getTime();
							} else {

								sDuration =  offwork.getTime() - now.getTime();
							}

						}
						// A driver clock-out with a saved car goes through driverAttendance using
						// the stored code and plate.
						driverAttendance(car.getCarcode(),car.getCarno());
					} else {
						NormeraAppState.getInstance().showToast(R.string.driver_attendance_error);
					}

				}

			} else {

				// Grid path: sDuration is the late amount for clock-in or the early amount for
				// clock-out, and it is left unchanged if the shift times were never parsed.
				if(inwork != null && offwork != null){

					if(clockType == 0){
						sDuration = now.getTime() - inwork.getTime();
					} else {

						sDuration =  offwork.getTime() - now.getTime();
					}

				}

				// attendanceGrid may be null when no area has yet contained a fix.
				attendance(attendanceGrid,sDuration);
			}


			break;
		case R.id.back_icon:
			finish();
			break;
		case R.id.attendance_location:

			// Clearing the map removes the polygons and the marker; both are redrawn below.
			aMap.clear();
			polygons.clear();



			// Uses the client's last known fix. This path does not update the location field, so
			// initState keeps judging from the earlier fix.
			AMapLocation aMapLocation = mLocationClient.getLastKnownLocation();

			if(aMapLocation == null){

				// With no last fix, a new one-shot fix is requested, and onLocationChanged then
				// draws the marker.
				mLocationClient.startLocation();

			}else {

				LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(latLng);
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.attendance_current_location)));

				marker = aMap.addMarker(markerOption);

				// Only when the last fix has no address is a reverse geocode started, and its
				// answer updates just the label, not the location field.
				if(TextUtils.isEmpty(aMapLocation.getAddress())){
					LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					RegeocodeQuery query = new RegeocodeQuery(point, 500, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
					GeocodeSearch search = new GeocodeSearch(this.getApplicationContext());
					search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
							if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
								return;
							}
							String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();

							mLocationTV.setText(address);
						}

						@Override
						public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

						}
					});
					search.getFromLocationAsyn(query);
				} else {

					mLocationTV.setText(aMapLocation.getAddress());
				}

							}

			// Regions are redrawn whether or not a last fix existed.
			drawRegion();

			break;
			default:
				break;
		}
	}


	/**
	 * Stops the tick loop, drops the wake lock, and tears down the map and the location client.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all messages ends the self-reposting tick; otherwise the handler would keep
		// calling initState after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		releaseCPU();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.onDestroy();
		}
	}


	/**
	 * Accepts only fixes with error code 0; failed fixes leave every field untouched.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {

			location = aMapLocation;

			
			
			// Server time is requested only while now is still null, in practice on the first
			// successful fix.
			if(now == null){
				getSystemTime();
			}



			if(marker != null){
				marker.remove();
			}

			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latLng);
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.attendance_current_location)));

			marker = aMap.addMarker(markerOption);

			// When the fix carries no address, an asynchronous reverse geocode fills the label and
			// writes the address, region names and coordinates back into the location object.
			if(TextUtils.isEmpty(location.getAddress())){
				LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
				RegeocodeQuery query = new RegeocodeQuery(point, 500, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
				GeocodeSearch search = new GeocodeSearch(this.getApplicationContext());
				search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
						if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
							return;
						}
						String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();

						mLocationTV.setText(address);

						// Writing the address back lets the outside dialogs show it.
						location.setAddress(address);
						location.setLatitude(point.getLatitude());
						location.setLongitude(point.getLongitude());
						location.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
						location.setCity(regeocodeResult.getRegeocodeAddress().getCity());
						location.setDistrict(regeocodeResult.getRegeocodeAddress().getDistrict());
					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

					}
				});
				search.getFromLocationAsyn(query);
			} else {

				mLocationTV.setText(location.getAddress());
			}
		}
	}




	/*
     * 获取系统时间
     */
	private void getSystemTime() {


		// Requests server time. A parsable reply seeds now, restarts the 10-second tick and runs
		// the first initState; an empty or unparsable reply leaves now null, so the attendance
		// button stays inert.
		GetSystemTimeRequest request = new GetSystemTimeRequest(new HttpOnNextListener<String>() {
			@Override
			public void onNext(String result) {

				if (!TextUtils.isEmpty(result)) {
					Date date = null;
					try {
						// Parsed with a separate formatter using the same pattern as dateFormat.
						date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(result);

						now = date;

						// Any pending tick is removed first, so only one chain of ticks runs.
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessageDelayed(0,10000);
						initState();

					} catch (ParseException e) {

					}

				}

			}
		}, this);
		httpManager.doHttpDeal(request);



	}


	/**
	 * Starts FloatLocationService. On API 23 and above it first needs overlay permission; without
	 * it, the method opens the app's overlay settings with request code 1, and onActivityResult
	 * calls this method again.
	 */
	private void startLocationSevice(){

		if (Build.VERSION.SDK_INT >= 23) {

			if (!Settings.canDrawOverlays(mContext)) {
				NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
						.parse("package:" + getPackageName()));
				startActivityForResult(intent, 1);
			} else {

				startService(new Intent(mContext, FloatLocationService.class));

			}

		} else {

			startService(new Intent(mContext, FloatLocationService.class));

		}


	}

	/**
	 * Stops the floating service and, when Constants.isUploadLocation is set and the user has a
	 * project code, starts UploadLocationService2.
	 */
	private void stopLocationService(){

		stopService(new Intent(mContext, FloatLocationService.class));

		if (Constants.isUploadLocation) {

			Intent intent = new Intent(mContext, UploadLocationService2.class);

			if (user != null && !TextUtils.isEmpty(user.getUserInfo().getProjectCode())) {

				// The check is strictly greater than O, so API 26 itself uses startService and
				// foreground start applies from API 27.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

					startForegroundService(intent);

				} else {

					startService(intent);

				}

			}

		}

	}
	
}
