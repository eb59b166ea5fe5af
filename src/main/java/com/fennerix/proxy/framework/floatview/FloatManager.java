/*
 * Manages a single floating view model for the current Activity. startFloatView builds a
 * GameFloatModel, releases the previous DEFAULT callback and stores the new model both in
 * floatModel and under the DEFAULT key. showFloat builds the model on first use unless showing is
 * turned off. The resume, pause, destroy and configuration methods forward to the model only while
 * it exists. getInstance creates the instance lazily, and the listener lives in a static field.
 */
package com.fennerix.proxy.framework.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.SparseArray;

public class FloatManager {

    /**
     * Holds callbacks keyed by the StateCallback constants. Only DEFAULT is written here, and
     * after startFloatView it holds the same object as floatModel.
     */
    private SparseArray<StateCallback> mStateCallbacks = new SparseArray<>();
    private static FloatManager ourInstance;
    /**
     * This field is not reassigned here, so every model is built with DEFAULT (0) and
     * startFloatView returns 0.
     */
    private int mState = StateCallback.DEFAULT;
    GameFloatModel floatModel;
    private final Object obj = new Object();
    private boolean isShowFloat = true;
    private String mIcon = "";
    private static FloatMangetListener mListener;

    public static FloatManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new FloatManager();
        }
        return ourInstance;
    }

    /**
     * A context that is not an Activity changes nothing and only gets the state back. When
     * newLocation is false, the old model's last position is read before that model is released,
     * so the new model appears where the old one was. When newLocation is true, or there is no old
     * model or saved point, the model is built without a position.
     */
    public int startFloatView(Context context, boolean newLocation) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getIntent().putExtra("com.game.dkmsdk.state_mask", true);
            Point point = null;
            if (mStateCallbacks.get(StateCallback.DEFAULT) != null) {
                if (!newLocation) {
                    point = ((IFloatModel) mStateCallbacks.get(StateCallback.DEFAULT)).getLastPosition();
                }
                // The old model is released and removed before the new one is appended, so the
                // array keeps at most one DEFAULT entry.
                mStateCallbacks.get(StateCallback.DEFAULT).onRelease();
                mStateCallbacks.remove(StateCallback.DEFAULT);
            }
            if (point == null) {
                floatModel = new GameFloatModel(activity, mState,activity.getWindow().getDecorView().getRootView());
            } else {
                floatModel = new GameFloatModel(activity, mState,activity.getWindow().getDecorView().getRootView(), point);//根据上个位置显示
            }
            getInstance().setFloatIcon("wd_icon");
            mStateCallbacks.append(StateCallback.DEFAULT, floatModel);
        }
        return mState;
    }

    public void setFloatIcon(String icon) {
        this.mIcon = icon;
    }

    public String getFloatIcon() {
        return mIcon;
    }

    /**
     * If there is no model, it is first built with newLocation false, so it reuses any last
     * position. After that, both branches switch the model to the DEFAULT view.
     */
    public void showFloat(Activity activity){
        if (!isShowFloat){
            return;
        }

        if(floatModel==null){
            startFloatView(activity,false);
            floatModel.switchFloatView(StateCallback.DEFAULT, true);
        }else {
            floatModel.switchFloatView(StateCallback.DEFAULT, true);
        }
    }

    /**
     * Clearing floatModel makes the next showFloat or floatResume act as if no model exists.
     */
    public void closeFloat(){
        if(floatModel!=null){
            floatModel.onRelease();
            floatModel = null;
        }
    }

    /**
     * Resume does nothing until the model exists. Showing first means a float hidden by
     * setFloatShow(false) stays hidden, while onResume still reaches the model.
     */
    public void floatResume(Activity activity){
        if(floatModel!=null){
            showFloat(activity);
            floatModel.onResume(activity);
        }
    }

    public void floatPause(){
        if(floatModel!=null){
            floatModel.onPause();
        }
    }

    public void floatDestroy(){
        if(floatModel!=null){
            floatModel.onActivityDestroy();
        }
    }

    public void floatConfigurationChanged(Configuration newConfig){
        if(floatModel!=null){
            floatModel.onConfigurationChanged(newConfig);
        }
    }

    public void setFloatShow(boolean isShowFloat){
        this.isShowFloat = isShowFloat;
    }
    public boolean getFloatShow(){
        return this.isShowFloat;
    }

    /**
     * The listener is stored in a static field, so a single value is shared however the class is
     * reached.
     */
    public void setFloatViewListener(FloatMangetListener listener) {
        FloatManager.mListener = listener;
    }
    public FloatMangetListener getFloatViewListener() {
        return mListener;
    }

    public interface FloatMangetListener {
        void onFinished(int code, String message);
    }

}
