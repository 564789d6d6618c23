/*
 * Holds app-wide state as public static fields that other classes read and write directly. This
 * includes status flags, selections, user and customer data, department lookups and database
 * handles. There are no accessors, so each value lasts as long as the process.
 */
package com.melvitix.jsnx.book.store;

import android.database.sqlite.SQLiteDatabase;
import android.widget.SectionIndexer;

import com.melvitix.jsnx.book.bean.AddressBean;
import com.melvitix.jsnx.book.bean.CustomBean;
import com.melvitix.jsnx.book.bean.CustomNewBean;
import com.melvitix.jsnx.book.bean.InstitutionalBean;
import com.melvitix.jsnx.book.bean.MakeDetailBean;
import com.melvitix.jsnx.book.bean.TeaBarBean;
import com.melvitix.jsnx.book.bean.TreeOfDepartmentBean;
import com.melvitix.jsnx.book.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalState {
    public static boolean isUpdating = false;
    public static boolean isRefreshing = false;

    /**
     * Kept as a string code, not a number.
     */
    public static String dbDownloadState = "2";

    public static String currentStatus = "0";


    /**
     * selectedSeq, selectedName and selectedPosition start empty, null and 0 until they are
     * assigned.
     */
    public static String selectedSeq = "";

    public static MakeDetailBean makeDetail;

    public static String selectedName;

    public static int selectedPosition = 0;

    /**
     * Unlike the other lists, it has no initial value and stays null until assigned.
     */
    public static List<TeaBarBean> teaBars;

    public static boolean isReady = false;

    /**
     * A count of seconds, starting at 60.
     */
    public static int timeoutSeconds = 60;

    public static String lastError = "";

    public static String deviceCode;

    public static SectionIndexer sectionIndexer;


    public static String messageDetail = "";

    public static List<String> searchHistory = new ArrayList<>();


    public static UserBean currentUser = new UserBean();



    public static List<CustomBean> customers = new ArrayList<>();

    public static List<AddressBean> addresses = new ArrayList<>();

    public static List<InstitutionalBean> institutions = new ArrayList<>();

    public static UserBean tempUser = new UserBean();

    public static List<UserBean> users = new ArrayList<>();

    public static List<TreeOfDepartmentBean> departmentsLevel1 = new ArrayList<>();

    public static List<TreeOfDepartmentBean> departmentsLevel2 = new ArrayList<>();

    public static List<TreeOfDepartmentBean> departmentsLevel3 = new ArrayList<>();

    /**
     * The department maps start empty and are keyed by strings.
     */
    public static Map<String, List<TreeOfDepartmentBean>> departmentsByKey = new HashMap<>();

    public static Map<String, List<TreeOfDepartmentBean>> departmentsByGroup = new HashMap<>();

    public static boolean isBusy = false;

    public static boolean isInitialized = false;

    public static List<TreeOfDepartmentBean> departmentsSelected = new ArrayList<>();

    public static Map<String, List<TreeOfDepartmentBean>> departmentsIndex = new HashMap<>();

    public static Map<String, List<UserBean>> usersByKey = new HashMap<>();

    /**
     * Absolute path of the downloaded address database in the app's private files (MyApp sets it),
     * where no other app reads it.
     */
    public static String recordsDbPath;



    /**
     * A fixed absolute path on shared storage, unlike recordsDbPath.
     */
    public static String legalDbPath = "/sdcard/Download/Records/legal.db";


    /**
     * Both are null until some code assigns them.
     */
    public static AssetDatabaseManager databaseManager;
    public static SQLiteDatabase database;


    public static CustomNewBean newCustom;

}
