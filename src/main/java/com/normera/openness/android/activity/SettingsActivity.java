/*
 * Shows the settings screen and writes each choice straight into the shared preferences that
 * onCreate reads to draw it. onCreate loads the stored values once and sets labels and switch
 * images from them. It also hides the mode-switch entry and the floating-window row depending on
 * the user's responsibilities and the API level. onClick dispatches by view id: switches re-read
 * their key, flip it and swap the image, while other rows open dialogs that share one centered,
 * non-cancelable window setup. Starting the floating service may detour through the system
 * overlay-permission screen, whose answer comes back through onActivityResult with request code 1.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.service.FloatingService;
import com.normera.openness.android.utils.CacheUtils;
import com.normera.openness.android.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIV;
    private TextView mCacheTV;
    private RelativeLayout mCacheLayout, mFontLayout, mVoiceLayout, mAlarmLayout, mFloatLayout, mPptLayout;
    private TextView mLoginoutTV;
    private RelativeLayout mVoiceOffLayout;
    private TextView mVoiceTv;
    private ImageView mOffTv;
    private ImageView mAlarmTv;

    /**
     * Preferences handle from SPUtils, used for the reads in onCreate and for the writes from the
     * switch and dialog handlers.
     */
    private SharedPreferences mShared;
    /**
     * Text scale currently in effect. It is compared by exact float equality, which holds because
     * the same float literals are stored and read back.
     */
    private float sFont = 1.0f;
    private static final float FONT_SMALL = 0.85f;
    private static final float FONT_LARGE = 1.2f;


    /**
     * Values stored under "voice_type"; SINGLE is the default when the key is absent.
     */
    private static final int SINGLE = 1;
    private static final int CONTINUOUS = 2;

    /**
     * Switch states stored under the on/off keys. For the alarm and event switches 0 is drawn as
     * open, while for the float and PPT switches 0 is drawn as closed.
     */
    private static final int ALARM_TURN_ON = 0;
    private static final int ALARM_TURN_OFF = 1;

    private static final int VOICE_TURN_ON = 0;
    private static final int VOICE_TURN_OFF = 1;
    /**
     * Voice mode read from "voice_type"; the voice dialog compares its pick against this to skip
     * writes when nothing changed.
     */
    private int type = 0;
    private int voiceType, alarmType, floatType, pptType;
    private TextView mFontTV;
    private ImageView mFloatTV;
    private ImageView mPptTV;
    private TextView mSwithTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Fetched before any read below; every handler writes through this same instance.
        mShared = SPUtils.getShared(mContext);

        mLoginoutTV = (TextView) findViewById(R.id.settings_loginout);
        mLoginoutTV.setOnClickListener(this);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        mCacheTV = (TextView) findViewById(R.id.settings_cache_text);
        // Size is computed once here and recomputed only after the clear in showCacheDialog.
        mCacheTV.setText(CacheUtils.getTotalCacheSize(mApplicationContext));
        mCacheLayout = (RelativeLayout) findViewById(R.id.settings_cache_layout);
        mCacheLayout.setOnClickListener(this);
        mVoiceLayout = (RelativeLayout) findViewById(R.id.settings_voice_layout);
        mVoiceLayout.setOnClickListener(this);
        mFontTV = (TextView) findViewById(R.id.settings_font_text);
        mVoiceTv = (TextView) findViewById(R.id.settings_voice_text);
        // Click dispatch goes by view id, so the row with id settings_voice_off reaches the
        // "event_turn_off" case in onClick, whichever field holds it.
        mAlarmLayout = (RelativeLayout) findViewById(R.id.settings_voice_off);
        mAlarmLayout.setOnClickListener(this);
        mOffTv = (ImageView) findViewById(R.id.settings_voice_off_text);
        mVoiceOffLayout = (RelativeLayout) findViewById(R.id.settings_alarm_layout);
        mVoiceOffLayout.setOnClickListener(this);
        mAlarmTv = (ImageView) findViewById(R.id.settings_alarm_text);
        mFontLayout = (RelativeLayout) findViewById(R.id.settings_font_layout);
        mFontLayout.setOnClickListener(this);
        mFloatLayout = (RelativeLayout) findViewById(R.id.settings_float_off);
        mFloatLayout.setOnClickListener(this);
        mFloatTV = (ImageView) findViewById(R.id.settings_float_off_text);
        mSwithTv = (TextView) findViewById(R.id.settings_swith);
        mSwithTv.setOnClickListener(this);
        mPptTV = (ImageView) findViewById(R.id.settings_ppt_off_text);
        mPptLayout = (RelativeLayout) findViewById(R.id.settings_ppt_off);
        mPptLayout.setOnClickListener(this);

        // Defaults used when a key is absent: scale 1.0, single voice mode, event switch 0, alarm
        // switch 1, and float and PPT 0.
        sFont = mShared.getFloat("font", 1.0f);
        type = mShared.getInt("voice_type", SINGLE);
        voiceType = mShared.getInt("event_turn_off", VOICE_TURN_ON);
        alarmType = mShared.getInt("alarm_turn_off", ALARM_TURN_OFF);
        floatType = mShared.getInt("float_turn_off", VOICE_TURN_ON);
        pptType = mShared.getInt("ppt_turn_off", VOICE_TURN_ON);
        User mUser = SPUtils.getObject(mContext, "login_user", User.class);
        // The switch entry is offered only when a stored user has a responsibility list containing
        // "1"; a null anywhere in the chain hides it.
        if (mUser != null && mUser.getUserInfo() != null && mUser.getUserInfo().getResponsibilityList() != null && mUser.getUserInfo().getResponsibilityList().contains("1")) {
            mSwithTv.setVisibility(View.VISIBLE);
        } else {
            mSwithTv.setVisibility(View.GONE);
        }
        // Worked case: stored 0.85f shows 小, 1.0f shows 中, and any other value, including 1.2f,
        // shows 大.
        if (sFont == FONT_SMALL) {
            mFontTV.setText("小");
        } else if (sFont == 1.0f) {
            mFontTV.setText("中");
        } else {
            mFontTV.setText("大");
        }
        // A type other than 1 or 2 leaves the label as the layout set it.
        if (type == CONTINUOUS) {
            mVoiceTv.setText(getString(R.string.settings_voice_continuous));
        } else if (type == SINGLE) {
            mVoiceTv.setText(getString(R.string.settings_voice_single));
        }
        if (voiceType == ALARM_TURN_ON) {
            mOffTv.setImageResource(R.drawable.swith_open);
        } else if (voiceType == ALARM_TURN_OFF) {
            mOffTv.setImageResource(R.drawable.swith_close);
        }
        if (alarmType == VOICE_TURN_ON) {
            mAlarmTv.setImageResource(R.drawable.swith_open);
        } else if (alarmType == VOICE_TURN_OFF) {
            mAlarmTv.setImageResource(R.drawable.swith_close);
        }
        // With the default 0 this draws the closed image, so a fresh install shows the floating
        // window as off.
        if (floatType == VOICE_TURN_ON) {
            mFloatTV.setImageResource(R.drawable.swith_close);
        } else {
            mFloatTV.setImageResource(R.drawable.swith_open);
        }
        if (pptType == VOICE_TURN_ON) {
            mPptTV.setImageResource(R.drawable.swith_close);
        } else {
            mPptTV.setImageResource(R.drawable.swith_open);
        }
        // The floating-window row is only reachable on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否是android 6.0 以上
            mFloatLayout.setVisibility(View.VISIBLE);
        } else {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.settings_alarm_layout:
                // Each switch re-reads its key rather than trusting the field, so the flip works
                // from the stored value. Example: stored 1 becomes 0 with the open image, and
                // stored 0 becomes 1 with the closed image.
                alarmType = mShared.getInt("alarm_turn_off", ALARM_TURN_OFF);
                if (alarmType == VOICE_TURN_OFF) {
                    mAlarmTv.setImageResource(R.drawable.swith_open);
                    // commit() writes synchronously, so the new value is persisted before the
                    // click handler returns.
                    mShared.edit().putInt("alarm_turn_off", ALARM_TURN_ON).commit();
                } else if (alarmType == ALARM_TURN_ON) {
                    mShared.edit().putInt("alarm_turn_off", VOICE_TURN_OFF).commit();
                    mAlarmTv.setImageResource(R.drawable.swith_close);
                }
                break;
            case R.id.settings_cache_layout:
                showCacheDialog();
                break;
            case R.id.settings_font_layout:
                showFontDialog();
                break;
            case R.id.settings_float_off:
                floatType = mShared.getInt("float_turn_off", VOICE_TURN_ON);
                // With 0 stored, turning on goes through startFloatSevice, which may first ask for
                // the overlay permission. The else branch writes 0 back and stops the service.
                if (floatType == VOICE_TURN_ON) {
                    mFloatTV.setImageResource(R.drawable.swith_open);
                    startFloatSevice();
                } else {
                    SPUtils.put(getApplicationContext(), "float_turn_off", VOICE_TURN_ON);
                    mFloatTV.setImageResource(R.drawable.swith_close);
                    stopService(new Intent(this, FloatingService.class));
                }
                break;
            //设置PPT点击
            case R.id.settings_ppt_off:
                pptType = mShared.getInt("ppt_turn_off", VOICE_TURN_ON);
                // Stores 1 for on, drawn with the open image, and 0 for off.
                if (pptType == VOICE_TURN_ON) {
                    SPUtils.put(getApplicationContext(), "ppt_turn_off", VOICE_TURN_OFF);
                    mPptTV.setImageResource(R.drawable.swith_open);
                } else {
                    SPUtils.put(getApplicationContext(), "ppt_turn_off", VOICE_TURN_ON);
                    mPptTV.setImageResource(R.drawable.swith_close);
                }
                break;
            case R.id.settings_swith:
                // Sets the flag, posts a MessageEvent with close type 1 on the default EventBus
                // for any registered subscriber, then opens EasyMainActivity and closes this
                // screen.
                SPUtils.put(this, "is_easy_app", true);
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setCloseType(1);
                EventBus.getDefault().post(messageEvent);
                Intent intent = new Intent(this, EasyMainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.settings_loginout:
                showLoginoutDialog();
                break;

            case R.id.settings_voice_layout:
                showVoiceDialog();
                break;
            case R.id.settings_voice_off:
                // Same read, flip and write pattern as the alarm switch, applied to
                // "event_turn_off".
                voiceType = mShared.getInt("event_turn_off", VOICE_TURN_ON);
                if (voiceType == VOICE_TURN_OFF) {
                    mOffTv.setImageResource(R.drawable.swith_open);
                    mShared.edit().putInt("event_turn_off", VOICE_TURN_ON).commit();
                } else if (voiceType == VOICE_TURN_ON) {
                    mShared.edit().putInt("event_turn_off", VOICE_TURN_OFF).commit();
                    mOffTv.setImageResource(R.drawable.swith_close);
                }
                break;
        }

    }

    /**
     * Starts FloatingService directly below API 23 or when overlay drawing is already allowed.
     * Otherwise it shows a toast and opens the system overlay settings for this package with
     * request code 1, leaving the start to onActivityResult.
     */
    private void startFloatSevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mContext)) {
                NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            } else {
                startService(new Intent(this, FloatingService.class));
                mFloatTV.setImageResource(R.drawable.swith_open);
            }
        } else {
            startService(new Intent(this, FloatingService.class));
            mFloatTV.setImageResource(R.drawable.swith_open);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is only issued from startFloatSevice's API 23+ branch, so canDrawOverlays is
        // available here; the logout launch uses code 0 and falls through.
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(mContext)) {
                startService(new Intent(this, FloatingService.class));
                mFloatTV.setImageResource(R.drawable.swith_open);
            } else {
                NormeraAppState.getInstance().showToast("悬浮窗权限获取失败");
                // On refusal the image is set back to closed, since the click handler had already
                // drawn it open.
                mFloatTV.setImageResource(R.drawable.swith_close);
            }
        }
    }

    /**
     * Confirm dialog for clearing caches. OK clears three named file caches, then everything
     * CacheUtils manages, and refreshes the size label from a fresh computation.
     */
    private void showCacheDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loginout, null);
        TextView messageTV = (TextView) view.findViewById(R.id.dialog_message_text);
        messageTV.setText(R.string.dialog_cache_text);
        TextView cancelTV = (TextView) view.findViewById(R.id.dialog_cancel_text);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okTV = (TextView) view.findViewById(R.id.dialog_ok_text);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NormeraAppState.getInstance().clearFileCache("eventtype");
                NormeraAppState.getInstance().clearFileCache("facilitytypes");
                NormeraAppState.getInstance().clearFileCache("alarmtypes");
                CacheUtils.clearAllCache(mApplicationContext);
                NormeraAppState.getInstance().showToast(R.string.cache_success_text);
                mCacheTV.setText(CacheUtils.getTotalCacheSize(mApplicationContext));

            }
        });
        dialog.setContentView(view);
        // Back and outside touches don't close it, so only the two buttons dismiss it; every
        // dialog here repeats this window setup.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Confirm dialog for logging out; cancel only dismisses it.
     */
    private void showLoginoutDialog() {

        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loginout, null);
        TextView messageTV = (TextView) view.findViewById(R.id.dialog_message_text);
        messageTV.setText(R.string.dialog_loginout_text);
        TextView cancelTV = (TextView) view.findViewById(R.id.dialog_cancel_text);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okTV = (TextView) view.findViewById(R.id.dialog_ok_text);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The stored user is first overwritten with null and then removed, and the saved
                // group selection is emptied, all before the app state logs out.
                SPUtils.putObject(mContext, "login_user", null);
                SPUtils.removeObj(mContext, "login_user");
                SPUtils.putString(mContext, "group_item", "");
                NormeraAppState.getInstance().showToast(R.string.loginout_success_text);
                NormeraAppState.getInstance().loginOut();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("isFrom", true);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so back from the login
                // screen cannot return here; isFrom is passed as true.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Clears five named file caches and resets Constants.WORK_GRID on a new background thread; the
     * method returns before that work finishes.
     */
    private void loginout() {
        new Thread() {
            @Override
            public void run() {
                NormeraAppState.getInstance().clearFileCache("eventtype");
                NormeraAppState.getInstance().clearFileCache("facilitytypes");
                NormeraAppState.getInstance().clearFileCache("classes");
                NormeraAppState.getInstance().clearFileCache("alarmtypes");
                NormeraAppState.getInstance().clearFileCache("cache_workarea");
                Constants.WORK_GRID = "";
            }
        }.start();
    }

    /**
     * Lets the user pick the text size. The label and the stored "font" scale are updated on OK;
     * screens opened afterwards draw their text at that scale (see BaseActivity).
     */
    private void showFontDialog() {
        // The dialog is captured by the anonymous listeners below, so it must stay effectively
        // final.
        Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_font_setting, null);
        TextView cancelTV = (TextView) view.findViewById(R.id.font_cancel_text);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView okTV = (TextView) view.findViewById(R.id.font_ok_text);
        final RadioButton smallButton = (RadioButton) view.findViewById(R.id.font_button_small);
        final RadioButton middleButton = (RadioButton) view.findViewById(R.id.font_button_middle);
        final RadioButton largeButton = (RadioButton) view.findViewById(R.id.font_button_large);
        // Pre-checks the button matching the stored scale, the same way onCreate picks the label.
        if (sFont == FONT_SMALL) {
            smallButton.setChecked(true);
        } else if (sFont == 1.0f) {
            middleButton.setChecked(true);
        } else {
            largeButton.setChecked(true);
        }
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The middle button, or no button checked, keeps the default 1.0f.
                float mFont = 1.0f;
                if (smallButton.isChecked()) {
                    mFont = FONT_SMALL;
                    mFontTV.setText("小");
                } else if (largeButton.isChecked()) {
                    mFont = FONT_LARGE;
                    mFontTV.setText("大");
                } else {
                    mFontTV.setText("中");
                }
                // Writes only when the pick differs from the current scale, so pressing OK on an
                // unchanged choice leaves the preferences untouched.
                if (sFont != mFont) {
                    sFont = mFont;
                    mShared.edit().putFloat(Constants.SHARED_KEY_FONT, sFont).commit();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Voice mode dialog: it pre-checks the button for the current type and, on OK, sets the label
     * and stores the pick under "voice_type" if it changed.
     */
    private void showVoiceDialog() {
        Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_setting, null);
        TextView cancelTV = (TextView) view.findViewById(R.id.cancel_text);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView okTV = (TextView) view.findViewById(R.id.ok_text);
        final RadioButton continuousButton = (RadioButton) view.findViewById(R.id.voice_button_continuous);
        final RadioButton singleButton = (RadioButton) view.findViewById(R.id.voice_button_single);
        if (type == CONTINUOUS) {
            continuousButton.setChecked(true);
        } else if (type == SINGLE) {
            singleButton.setChecked(true);
        }
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If neither button is checked, mType stays 0 and the label is left as it was.
                int mType = 0;
                if (continuousButton.isChecked()) {
                    mType = CONTINUOUS;
                    mVoiceTv.setText(getString(R.string.settings_voice_continuous));
                } else if (singleButton.isChecked()) {
                    mType = SINGLE;
                    mVoiceTv.setText(getString(R.string.settings_voice_single));
                }
                if (type != mType) {
                    type = mType;
                    mShared.edit().putInt("voice_type", type).commit();
                }

            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    private void showTurnOffDialog(String title, final boolean isEvent) {
    }
}
