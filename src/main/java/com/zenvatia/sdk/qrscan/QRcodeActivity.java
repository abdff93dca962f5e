package com.zenvatia.sdk.qrscan;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.ViewScanQR;
import com.zenvatia.sdk.view.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The QR scanner: the camera preview with the scan frame over it. Preview frames are decoded one
 * at a time on a worker thread until one holds a code. A user code (as the account QR screen
 * writes it) opens that user's profile when do_what is 1; a URI opens in the web page screen;
 * anything else is shown and scanning goes on.
 */
public class QRcodeActivity extends GMICBaseAct implements SurfaceHolder.Callback, Handler.Callback {

    public static final String KEY_DO_WHAT = "do_what";
    public static final int DO_ADD_FRIEND = 1;

    /** The profile screen of the main module, started by name so the sdk does not depend on it. */
    private static final String USER_DETAIL_ACT = "com.zenvatia.main.message.view.UserDetailAct";
    private static final String KEY_USER_ID = "user_id";

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final long RESCAN_DELAY = 1500L;

    private CameraManager mCameraManager;
    private ViewScanQR mViewScan;
    private SurfaceView mSurfaceView;
    private boolean mHasSurface;
    private int mDoWhat;
    private Handler mUiHandler;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private MultiFormatReader mReader;
    private ToneGenerator mTone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qrcode);
        initTitle(R.string.scan_qr_title);
        mDoWhat = getIntent().getIntExtra(KEY_DO_WHAT, 0);
        mViewScan = (ViewScanQR) findViewById(R.id.view_scan_qr);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_qr_preview);
        mUiHandler = new Handler(this);
        mHasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraManager = new CameraManager(getApplication());
        mViewScan.setCameraManager(mCameraManager);
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        mUiHandler.removeCallbacksAndMessages(null);
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        mCameraManager.stopPreview();
        mCameraManager.closeDriver();
        if (mTone != null) {
            mTone.release();
            mTone = null;
        }
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            mCameraManager.openDriver(holder);
        } catch (Exception e) {
            MLog.e("camera: " + e);
            ToastUtil.showToast(getString(R.string.scan_camera_error));
            finish();
            return;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if (PreferenceConfig.KEY_DECODE_QR_ENABLE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(mViewScan));
        mReader = new MultiFormatReader();
        mReader.setHints(hints);
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
                return true;
            }
        });
        mCameraManager.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (mDecodeHandler != null) {
            mCameraManager.requestPreviewFrame(mDecodeHandler, MSG_DECODE);
            mViewScan.drawViewfinder();
        }
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = mCameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                mReader.reset();
            }
        }
        if (result != null) {
            mUiHandler.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            mUiHandler.sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DECODE_SUCCEEDED) {
            handleDecode((Result) msg.obj);
        } else if (msg.what == MSG_DECODE_FAILED) {
            requestFrame();
        }
        return true;
    }

    private void handleDecode(Result rawResult) {
        playBeepSoundAndVibrate();
        long userId = getUserId(rawResult.getText());
        ParsedResult parsed = ResultParser.parseResult(rawResult);
        URIResultHandler uriHandler = parsed.getType() == ParsedResultType.URI
                ? new URIResultHandler(this, parsed) : null;
        if (mDoWhat == DO_ADD_FRIEND && userId > 0) {
            Intent intent = new Intent();
            intent.setClassName(this, USER_DETAIL_ACT);
            intent.putExtra(KEY_USER_ID, userId);
            startActivity(intent);
        } else if (uriHandler != null && !uriHandler.areContentsSecure()) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.KEY_URL, uriHandler.getDisplayContents().toString());
            intent.putExtra(WebViewActivity.KEY_TITLE, getString(R.string.scan_qr_title));
            startActivity(intent);
        } else {
            ToastUtil.showToast(getString(R.string.scan_qr_result, parsed.getDisplayResult()));
            mUiHandler.sendEmptyMessageDelayed(MSG_DECODE_FAILED, RESCAN_DELAY);
            return;
        }
        if (PreferenceConfig.KEY_BULK_MODE_ENABLE) {
            mUiHandler.sendEmptyMessageDelayed(MSG_DECODE_FAILED, RESCAN_DELAY);
        } else {
            finish();
        }
    }

    /**
     * The user id in a user code, or -1 when the text is none: two digits R, then each digit of
     * the reversed id followed by R.
     */
    static long getUserId(String code) {
        if (code == null || code.length() < 5 || (code.length() - 2) % 3 != 0 || !code.matches("[0-9]+")) {
            return -1;
        }
        String rStr = code.substring(0, 2);
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < code.length(); i += 3) {
            if (!code.substring(i + 1, i + 3).equals(rStr)) {
                return -1;
            }
            sb.insert(0, code.charAt(i));
        }
        try {
            return Long.parseLong(sb.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void playBeepSoundAndVibrate() {
        if (PreferenceConfig.KEY_PLAY_BEEP_ENABLE) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                try {
                    if (mTone == null) {
                        mTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
                    }
                    mTone.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
                } catch (RuntimeException e) {
                    MLog.e("beep: " + e);
                }
            }
        }
        if (PreferenceConfig.KEY_VIBRATE_ENABLE) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }
}
