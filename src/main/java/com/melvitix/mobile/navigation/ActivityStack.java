/*
 * Keeps a static stack of activities, plus per-class extras maps and result callbacks passed
 * between screens. The open methods record extras under the target class and set lastTargetClass,
 * which getString and getInt read. The list reflects only activities given to push and taken off
 * by remove. sendResult finishes the top activity and calls the callback stored for the class left
 * on top. All state is static and unsynchronized.
 */
package com.melvitix.mobile.navigation;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStack {
    /**
     * Ordered oldest to newest; the top is the last element.
     */
    private static List<Activity> activities = new ArrayList<Activity>();
    private static Map<Class<?>, Map<String,Object>> extrasByClass = new HashMap<>();
    private static Map<Class<?>, ResultCallback> callbacksByClass = new HashMap<>();
    /**
     * The class most recently opened or, after remove, the class now on top; the no-argument
     * getters read extras for it.
     */
    private static Class lastTargetClass;

    public static void open(Activity fromActivity, Class<?> clazz) {
        openWithAnimation(fromActivity, clazz, null, 0,0);
    }

    public static void openWithExtras(Activity fromActivity, Class<?> clazz, Map<String,Object> extras) {
        openWithAnimation(fromActivity, clazz, extras, 0,0);
    }

    public static void openWithAnimation(Activity fromActivity,
                               Class<?> clazz,Map<String,Object> extras, int enterAnim, int exitAnim) {
        lastTargetClass = clazz;
        // One entry per class, so opening the same class again overwrites its extras; null is
        // allowed.
        extrasByClass.put(clazz, extras);
        fromActivity.startActivity(new Intent(fromActivity,
                clazz));
        // The transition is applied only when both animation ids are non-zero.
        if(enterAnim!=0 && exitAnim!=0) {
            fromActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void openSingle(Activity fromActivity,
                                  Class<?> clazz,Map<String,Object> params, int enterAnim, int exitAnim) {
        // If the class is already listed, everything above it is finished and nothing new starts.
        // Otherwise the whole stack is finished and the class is started.
        if (isOpen(clazz)) {
            // 执行单一Activity模式跳转逻辑，比如关闭或重新启动Activity
            finishUntil(clazz);
        } else {
            finishUntil(clazz);
            openWithAnimation(fromActivity, clazz, params, enterAnim, exitAnim);
        }
    }


    /**
     * Matches the exact class only; subclasses do not count.
     */
    public static boolean isOpen(Class<?> clazz){
        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }
    private static Activity topActivity(){
        if(activities.size()>0)
            return activities.get(activities.size()-1);
        else return null;
    }

    public static void reopen(Activity fromActivity,
                        Class<?> clazz) {
        // Reuses the extras stored from the last open of this class.
        Map<String,Object> params = extrasByClass.get(clazz);
        openSingle(fromActivity, clazz, params, 0,0);
    }


    //取参数
    public static Map<String,Object> getCurrentExtras(){
        return getExtras(lastTargetClass);
    }

    public static Map<String,Object> getExtras(Class clazz){
        // Returns a new empty map, not stored, when the class has no extras.
        if(extrasByClass.get(clazz)==null){
            return new HashMap<>();
        }else return extrasByClass.get(clazz);
    }

    public static String getString(String key){
        return getStringFor(lastTargetClass, key);
    }

    public static String getStringFor(Class clazz,String key) {
        try{
            return (String)getExtras(clazz).get(key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static int getInt(String key){
        return getIntFor(lastTargetClass, key);
    }

    /**
     * An absent key unboxes null and throws, which is caught, so both a missing value and a
     * non-Integer value yield 0.
     */
    public static int getIntFor(Class clazz,String key) {
        try{
            return (Integer) getExtras(clazz).get(key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static void openWithCallback(Activity fromActivity, Class<?> clazz,
                                        ResultCallback callback) {
        openWithAnimationAndCallback(fromActivity, clazz, null,0,0, callback);
    }

    public static void openWithExtrasAndCallback(Activity fromActivity, Class<?> clazz,
                               Map<String,Object> extras, ResultCallback callback) {
        openWithAnimationAndCallback(fromActivity, clazz, extras,0,0, callback);
    }

    public static void openWithAnimationAndCallback(Activity fromActivity,
                                  Class<?> clazz,Map<String,Object> extras, int enterAnim, int exitAnim,ResultCallback callback) {

        // Stored under the opener's class, so sendResult finds it once the opener is back on top.
        // One callback per class, so the latest one wins.
        callbacksByClass.put(fromActivity.getClass(), callback);
        openWithAnimation(fromActivity, clazz, extras, enterAnim, exitAnim);
    }

    /**
     * Pops only when clz is on top. lastTargetClass then falls back to the new top's class, and
     * clz's extras and callback are dropped.
     */
    public static void remove(Class clz){
        lastTargetClass = null;
        if(topActivity()!=null && topActivity().getClass().equals(clz)){
            activities.remove(activities.size()-1);
        }
        if(topActivity()!=null){
            lastTargetClass = topActivity().getClass();
        }
        if(extrasByClass.get(clz)!=null){
            extrasByClass.remove(clz);
        }
        if(callbacksByClass.get(clz)!=null){
            callbacksByClass.remove(clz);
        }
    }

    public static void push(Activity target) {
        activities.add(target);
    }

    /** 退出所有Activity */
    public static void exitAll(Activity targetActivity) {
        // The target is finished first, even if it was never pushed.
        finishActivity(targetActivity);
        // A copy: each finish() removes the activity from the list (remove).
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finishActivity(activity);
        }
        activities.clear();
        activities = new ArrayList<Activity>();
    }

    public static void finishUntil(Class<?> clazz){
        // Each pass rereads the top, so the loop advances as finished activities are taken off the
        // list through remove.
        while (true) {
            Activity activity = topActivity();
            if (activity != null) {
                if (activity.getClass().equals(clazz))
                    break;
                else
                    finishActivity(activity);
            } else
                break;
        }
    }

    /**
     * For example, A opens B with a callback stored under A, and B calls sendResult(x): B is
     * finished and, once B is off the list, A's callback receives x.
     */
    public static void sendResult(Object result){
        if(topActivity()!=null){
            finishActivity(topActivity());
            if(topActivity()!=null){
                Class clazz = topActivity().getClass();
            if(callbacksByClass.get(clazz)!=null){
                callbacksByClass.get(clazz).onResult(result);
            }
            }
        }
    }

    public static void finishActivity(Activity ac){
        // Skips null and activities already finishing, so repeated calls finish an activity once.
        if(ac!=null&&!ac.isFinishing()){
            ac.finish();
        }
    }

    public interface ResultCallback<T> {
        public void onResult(T result);
    }

}
