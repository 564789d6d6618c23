/*
 * Shows an address book screen that, depending on the current user's type, either hosts two child
 * tabs (a group list and the phone contacts list) or only a blank panel. On creation it asks for
 * READ_CONTACTS and, once granted, loads the device contacts into GlobalState.customers and builds
 * GlobalState.sectionIndexer over the kept cursor, which onDestroyView closes. The search bar
 * either queries the server for users (first tab checked) or filters GlobalState.customers locally
 * (second tab), and both show their results in one shared ListView. The update button asks the
 * server for a key and URL, downloads and extracts a database file on a background thread, reopens
 * it through GlobalState.databaseManager and sends a local "jerry" broadcast. Download failures
 * reach the main thread as message 101 on the handler.
 */
package com.melvitix.jsnx.book.ui.addressbook;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragment;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.ContactAdapter;
import com.melvitix.jsnx.book.adapter.UserAdapter;
import com.melvitix.jsnx.book.bean.CustomBean;
import com.melvitix.jsnx.book.bean.UserBean;
import com.melvitix.jsnx.book.config.GlobalConfig;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.AssetDatabaseManager;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.addressbook.maillist.MailListFragment;
import com.melvitix.jsnx.book.ui.addressbook.phone.PhoneNumFragment;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.util.PinyinHelper;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONObject;

public class AddressBookFragment extends BaseFragment {

	@BindView(R.id.et_search)
	EditText etSearch;
	@BindView(R.id.radio_menu)
	RadioGroup radioMenu;
	@BindView(R.id.ll_search_select)
	LinearLayout llSearchSelect;
	@BindView(R.id.list_search)
	ListView listSearch;
	@BindView(R.id.ll_book)
	LinearLayout llBook;
	@BindView(R.id.ll_white)
	LinearLayout llWhite;
	@BindView(R.id.contents)
	FrameLayout contents;
	@BindView(R.id.ll_search)
	LinearLayout layoutSearch;
	@BindView(R.id.ll_find)
	LinearLayout llFind;
	@BindView(R.id.ll_update)
	LinearLayout llUpdate;
	@BindView(R.id.bt_cancel)
	Button btCancel;

	/**
	 * Phone data rows rather than contacts, so on KITKAT and later loadContacts gets one row per
	 * phone number.
	 */
	public final static Uri PHONE_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	private List<Object> items = new ArrayList<>();
	private MailListFragment mailListFragment;
	private PhoneNumFragment phoneNumFragment;
	/**
	 * Records the tab index last passed to showFragment.
	 */
	private int currentTab = 0;
	private FragmentManager fragmentManager;
	private static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
	/**
	 * Filled by searchContacts and read by position in the search list's click listener, so list
	 * positions must match this list's order. Being static, it is shared by every instance.
	 */
	public static List<CustomBean> searchResults = new ArrayList<>();
	/**
	 * Cleared on each submitted query before searchUsers appends the server's results.
	 */
	private List<UserBean> userResults = new ArrayList<>();
	/** The phone contacts cursor that GlobalState.sectionIndexer reads; closed with the view. */
	private Cursor contactsCursor;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the fragment. The
	 * download thread posts 101 here so the dialog and toast are touched on the UI thread. 101
	 * stores "3" in dbDownloadState, where the success path stores "2".
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					GlobalState.dbDownloadState = "3";
					Toast.makeText(getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_address_book, container, false);
		// Binding must come before initMenu, which reads the bound views.
		ButterKnife.bind(this, contentView);
		GlobalState.isRefreshing = false;
		fragmentManager = getChildFragmentManager();
		Logger.logInfo("AddressBookFragment","onCreateView: --------");
		// Below API 23 or with the permission already held, contacts load synchronously here;
		// otherwise loading waits for onRequestPermissionsResult.
		requestContactsPermission(100, Manifest.permission.READ_CONTACTS);
		initMenu();
		return contentView;
	}

	/**
	 * Calls onPermissionGranted at once when runtime permissions do not apply or all are held.
	 * Otherwise it asks the system, and the answer comes back to onRequestPermissionsResult with
	 * the same request code.
	 */
	private void requestContactsPermission(int requestCode, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (hasPermissions(permissions)) {
				onPermissionGranted(requestCode);
			} else {
				requestPermissions(permissions, requestCode);
			}
		} else {
			onPermissionGranted(requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 100 is handled. Only the first result is checked, which matches the
		// single permission requested. An empty result array, from a cancelled request, shows the
		// denial dialog.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onPermissionGranted(requestCode);
			} else {
				DialogUtils.showMessage(activity, "您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限");

			}
		}
	}

	/**
	 * The request code is ignored; every grant leads to loadContacts.
	 */
	private void onPermissionGranted(int requestCode) {
		loadContacts();
	}

	/**
	 * Returns false on the first permission not granted, and true when none is passed.
	 */
	private boolean hasPermissions(String... permissions) {
		// 遍历传进来的权限
		for (String p : permissions
				) {
			// 如果有一个没有允许，则判定没有开启
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private void initMenu() {
		// Users with maintenance type "M" or outsource type "1" get the white panel, and no tab or
		// search-list listeners are attached. Everyone else gets the tabs.
		if ("M".equals(GlobalState.currentUser.getMaintenancetype()) || "1".equals(GlobalState.currentUser.getOutsourcetype())) {
			llWhite.setVisibility(View.VISIBLE);
			llBook.setVisibility(View.GONE);
		} else {
			llWhite.setVisibility(View.GONE);
			llBook.setVisibility(View.VISIBLE);
			radioMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton rbGroup = contentView.findViewById(R.id.radio_group);
					RadioButton rbPhone = contentView.findViewById(R.id.radio_phone);
					// The chosen tab gets size 16 and the underline drawable, the other gets size
					// 13 and no drawable, and then the matching child fragment is shown.
					switch (checkedId) {
						case R.id.radio_group:
							rbGroup.setTextSize(16);
							rbPhone.setTextSize(13);
							rbGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, activity.getDrawable(R.mipmap.radio_bottem));
							rbPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							showFragment(0, null);
							break;
						case R.id.radio_phone:
							if (GlobalState.customers == null) {
								GlobalState.customers.size();
							}
							rbPhone.setTextSize(16);
							rbGroup.setTextSize(13);
							rbPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, activity.getDrawable(R.mipmap.radio_bottem));
							rbGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							showFragment(1, null);
							break;
						default:
							break;
					}
				}
			});
			// Shows the first tab directly, because no check-change event fires for the initial
			// state.
			showFragment(0, null);
			listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows map to searchResults only when the phone tab is checked. On the first
					// tab the list holds UserBean rows and a click does nothing.
					if (!((RadioButton) radioMenu.getChildAt(0)).isChecked()) {
						DialogUtils.showCustomDialogWithoutDefaults(getActivity(), "拨打电话", searchResults.get(position).getPhone(),
								"呼叫", "取消", new DialogUtils.ConfirmListener() {
									@Override
									public void onConfirm() {
										dialPhone(searchResults.get(position).getPhone());
									}
								}, new DialogUtils.CancelListener() {
									@Override
									public void onCancel() {

									}
								});
					}
				}
			});
		}
	}

	/**
	 * ACTION_CALL needs CALL_PHONE. Without it the method returns silently and requests nothing.
	 */
	private void dialPhone(String phonNum) {
		final Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phonNum));
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		startActivity(intent);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the cursor kept by loadContacts; a new one is queried the next time the view is
		// created and permission is granted.
		if (contactsCursor != null) {
			contactsCursor.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@OnClick({R.id.ll_update, R.id.ll_search, R.id.tv_search_query, R.id.bt_cancel})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search_query:
				// A query that is blank after trimming shows a message instead of searching.
				if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
					DialogUtils.showMessage(activity, "请输入查询内容！");
				} else {
					// userResults is cleared here rather than in searchUsers, so each submitted
					// query starts empty; searchContacts clears searchResults itself.
					userResults.clear();
					// The first radio child is the group tab, so it gets the server user search;
					// the phone tab filters contacts locally.
					if (((RadioButton) radioMenu.getChildAt(0)).isChecked()) {
						searchUsers();
					} else {
						searchContacts();
					}
				}
				break;
			case R.id.ll_update:
				downloadDatabase();
				break;
			case R.id.ll_search:
				// Swaps the tab bar for the search bar and clears old text. bt_cancel reverses
				// this and also hides the result and no-result views, restoring the content
				// container.
				radioMenu.setVisibility(View.GONE);
				llSearchSelect.setVisibility(View.VISIBLE);
				layoutSearch.setVisibility(View.GONE);
				etSearch.setText("");
				break;
			case R.id.bt_cancel:
				radioMenu.setVisibility(View.VISIBLE);
				llSearchSelect.setVisibility(View.GONE);
				layoutSearch.setVisibility(View.VISIBLE);
				listSearch.setVisibility(View.GONE);
				llFind.setVisibility(View.GONE);
				contents.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void searchContacts() {
		searchResults.clear();
		for (CustomBean customBean : GlobalState.customers) {
			// A case-sensitive substring match on name or phone. For example, the query "138"
			// keeps every contact whose number contains "138".
			if (customBean.getName().contains(etSearch.getText().toString().trim()) ||
					customBean.getPhone().contains(etSearch.getText().toString().trim())) {
				searchResults.add(customBean);
			}
		}
		if (searchResults.size() > 0) {
			listSearch.setVisibility(View.VISIBLE);
			llFind.setVisibility(View.GONE);
			contents.setVisibility(View.GONE);
			// Builds a one-column cursor of the results' labels so AlphabetIndexer can map the 27
			// sections over the filtered list. The filter keeps the label order in which customers
			// were loaded.
			MatrixCursor labels = new MatrixCursor(new String[]{"phonebook_label"});
			for (CustomBean result : searchResults) {
				labels.addRow(new Object[]{result.getPhoneLabel()});
			}
			ContactAdapter contactAdapter = new ContactAdapter(getActivity(), R.layout.item_custom_list, searchResults, new AlphabetIndexer(labels, 0, sectionLetters));
			listSearch.setAdapter(contactAdapter);
		} else {
			listSearch.setVisibility(View.GONE);
			llFind.setVisibility(View.VISIBLE);
			contents.setVisibility(View.GONE);
		}
	}

	private UserAdapter userAdapter;

	private void searchUsers() {
		Map<String, String> params = new HashMap<>();
		// Sends the user's mobile id, the trimmed search text as "no", and the device code.
		params.put("userId", GlobalState.currentUser.getMobileid());
		params.put("no", etSearch.getText().toString().trim());
		params.put("devcode",GlobalState.deviceCode);
		activity.requestHelper.request("queryVagueOtherUserinfoForPMBS.do", params, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				response.toString();
				JSONObject object = JsonUtil.parseObject(response.toString());
				// The "userinfoList" field is deserialized by gson; a null or empty list shows the
				// no-result panel.
				List<UserBean> users = gson.fromJson(JsonUtil.getString(object, "userinfoList"), new TypeToken<List<UserBean>>() {
				}.getType());
				if (users != null && users.size() > 0) {
					listSearch.setVisibility(View.VISIBLE);
					llFind.setVisibility(View.GONE);
					// Appended to userResults, which was cleared when the query was submitted.
					userResults.addAll(users);
					userAdapter = new UserAdapter(activity, R.layout.item_expandable_title, userResults);
					listSearch.setAdapter(userAdapter);
					contents.setVisibility(View.GONE);
				} else {
					listSearch.setVisibility(View.GONE);
					llFind.setVisibility(View.VISIBLE);
					contents.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String error) {
				DialogUtils.showMessage(activity, error);
			}
		});
	}

	private void downloadDatabase() {
		progressDialog.setMessage("文件下载中，请稍后。。。");
		Map<String, String> params = new HashMap<>();
		params.put("userid", GlobalState.currentUser.getMobileid());
		params.put("devcode",GlobalState.deviceCode);
		activity.requestHelper.request("queryAllMobileForPMBS.do", params, new ResponseCallback() {
			@Override
			public void onSuccess(final Object response) {
				// The dialog is built in the success callback, cannot be cancelled and uses the
				// progress icon as its indeterminate drawable.
				progressDialog = new ProgressDialog(getContext());
				progressDialog.setCancelable(false);
				Drawable drawable = getContext().getResources().getDrawable(R.drawable.progress_icon);
				progressDialog.setIndeterminateDrawable(drawable);
				progressDialog.setMessage("文件下载中，请稍后。。。");
				progressDialog.show();
				// Old database and compressed files are removed first, so the existence check
				// after extraction reflects only this download.
				File file = new File(GlobalState.recordsDbPath);
				if (file.exists()) {
					file.delete();
				}
				File compressedFile = new File(GlobalState.recordsDbPath + ".z");
				if (compressedFile.exists()) {
					compressedFile.delete();
				}
				// Runs off the main thread because downloadFile blocks on a synchronous OkHttp
				// call.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The response is parsed once for "key" and once for "URL".
						downloadFile(JsonUtil.getString(JsonUtil.parseObject(response.toString()), "key"),
								JsonUtil.getString(JsonUtil.parseObject(response.toString()), "URL"));
						// Extracts the ".z" file into recordsDbPath. Success is judged only by
						// whether that file exists afterwards.
						CipherUtils.extractFile(GlobalState.recordsDbPath + ".z", GlobalState.recordsDbPath);
						if (new File(GlobalState.recordsDbPath).exists()) {
							// Clears the "test.db" flag in AssetDatabaseManager's preferences,
							// then closes and reopens the database from the new file. After that
							// it empties cached users, sets state "2" and clears isReady.
							getContext().getSharedPreferences(AssetDatabaseManager.class.toString(), Context.MODE_PRIVATE).edit().putBoolean("test.db", false).commit();
							GlobalState.databaseManager.closeDatabase("test.db");
							GlobalState.database = GlobalState.databaseManager.openDatabase("test.db", GlobalState.recordsDbPath);
							GlobalState.users.clear();
							GlobalState.dbDownloadState = "2";
							GlobalState.isReady = false;
							progressDialog.dismiss();
							Bundle bundle = new Bundle();
							bundle.putString("update", "update");
							// Local broadcast with action "jerry" and extra change=yes tells
							// registered receivers the database changed.
							Intent intent = new Intent("jerry");
							intent.putExtra("change", "yes");
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						} else {
							progressDialog.dismiss();
							// A missing database file is reported through message 101 so the toast
							// appears on the UI thread.
							handler.sendEmptyMessage(101);
						}
					}
				}).start();
			}

			@Override
			public void onError(String error) {

			}
		});
	}

	private void downloadFile(String key, String url) {
		// Posts device code, key, user id and URL as a form to serverUrl + "downloadDBForPMBS.do"
		// and blocks until the response arrives.
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder formParams = new FormBody.Builder();
		formParams.add("devcode", GlobalState.deviceCode);
		formParams.add("key", key);
		formParams.add("userid", GlobalState.currentUser.getMobileid());
		formParams.add("url", url);
		Request.Builder builder = new Request.Builder().header("Accept", "*/*").header("_locale", "zh_CN");
		builder.url(GlobalConfig.serverUrl + "downloadDBForPMBS.do");
		builder.post(formParams.build());
		Request request = builder.build();
		Call call = client.newCall(request);

		try {
			Response response = call.execute();

			long total = 0;
			long current = 0;

			byte[] buff = new byte[2048];

			int len = 0;
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				// OkHttp reports -1 when the length is unknown. The value is only logged, as is
				// the running byte count.
				total = response.body().contentLength();
				Logger.logError("TAG", "total------>" + total);

				is = response.body().byteStream();//得到从服务器返回的文件流
				// mkdir creates only the last directory level, not missing ancestors.
				File dir = new File(GlobalState.recordsDbPath).getParentFile();
				if (!dir.exists()) {
					dir.mkdir();
				}
				File file = new File(GlobalState.recordsDbPath + ".z");
				file.createNewFile();//创建文件


				fos = new FileOutputStream(file);
				// Copies in 2048-byte chunks until read returns -1. For example, a 5000-byte body
				// takes writes of 2048, 2048 and 904.
				while ((len = is.read(buff)) != -1) {
					current += len;
					fos.write(buff, 0, len);
					Logger.logError("TAG", "current------>" + current);
				}
				fos.flush();

			} catch (IOException e1) {
				Message message = new Message();
				message.what = 101;
				handler.sendMessage(message);

			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}

				} catch (IOException e) {
					Message message = new Message();
					message.what = 101;
					handler.sendMessage(message);
				}
			}
		} catch (IOException e1) {
			//下载失败时，给handler发送失败信息
			handler.sendEmptyMessage(101);
		}

	}

	/**
	 * Hides both children, then shows the chosen one, or adds it with its tag into R.id.contents
	 * the first time. The bundle applies only when a child is first created.
	 */
	private void showFragment(int position, Bundle bundle) {
		currentTab = position;
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (position) {
			case 0:
				if (mailListFragment != null) {
					fragmentTransaction.show(mailListFragment)
							.commit();
				} else {
					mailListFragment = new MailListFragment();
					if (null != bundle) {
						mailListFragment.setArguments(bundle);
					}
					fragmentTransaction.add(R.id.contents, mailListFragment,
							"mailListFragment").commit();
				}
				break;
			case 1:
				if (phoneNumFragment != null) {
					fragmentTransaction.show(phoneNumFragment)
							.commit();
				} else {
					phoneNumFragment = new PhoneNumFragment();
					if (null != bundle) {
						phoneNumFragment.setArguments(bundle);
					}
					fragmentTransaction.add(R.id.contents, phoneNumFragment,
							"phoneNum").commit();
				}
				break;
		}
	}

	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (mailListFragment != null) {
			fragmentTransaction.hide(mailListFragment);
		}
		if (phoneNumFragment != null) {
			fragmentTransaction.hide(phoneNumFragment);
		}
	}

	public void loadContacts() {
		// Cleared and refilled on each call, so repeated grants do not duplicate entries.
		GlobalState.customers.clear();
		Cursor cursor = null;
		// On KITKAT and later, each phone data row becomes one entry, sorted by phonebook_label.
		// Rows with a null or empty number are skipped, and a contact with two numbers yields two
		// entries.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			cursor = activity.getContentResolver().query(
					PHONE_URI,
					new String[]{"display_name", "data1", "phonebook_label"}, null,
					null, "phonebook_label");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CustomBean customBean = new CustomBean();
					String phoneNumber = cursor.getString(1);
					if (phoneNumber != null && !"".equals(phoneNumber)) {
						String displayName = cursor.getString(0);
						// The label comes from firstLetter; for example, "z" becomes "Z" and "#"
						// or a digit becomes "#".
						customBean.setPhoneLabel(firstLetter(cursor.getString(2)));
						customBean.setPinyinName(PinyinHelper.toPinyin(displayName));
						customBean.setName(displayName);
						customBean.setPhone(phoneNumber);
						GlobalState.customers.add(customBean);
					}
				}
			}
		} else {
			// Before KITKAT there is one row per contact, sorted by sort_key, with the initial
			// taken from sort_key. The number is looked up separately, so contacts without one are
			// kept with an empty phone.
			cursor = activity.getContentResolver().query(CONTACTS_URI, new String[]{
							ContactsContract.PhoneLookup.DISPLAY_NAME, "sort_key"
							, ContactsContract.Contacts._ID},
					null, null, "sort_key COLLATE LOCALIZED asc");
			while (cursor.moveToNext()) {
				CustomBean customBean = new CustomBean();
				String sortKey = cursor.getString(1);
				String initial = (sortKey.trim().substring(0, 1).toUpperCase().matches("[A-Z]")) ? sortKey.trim().substring(0, 1).toUpperCase() : "#";
				customBean.setName(cursor.getString(0));
				customBean.setPinyinName(PinyinHelper.toPinyin(cursor.getString(0)));
				customBean.setPhoneLabel(initial);
				customBean.setPhone(getPrimaryPhone(cursor.getInt(2), activity.getContentResolver()));
				GlobalState.customers.add(customBean);
			}
		}
		contactsCursor = cursor;
		// Indexes the same cursor on phonebook_label (column 2) or sort_key (column 1), matching
		// the column used to sort each query.
		GlobalState.sectionIndexer = new AlphabetIndexer(cursor, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 2 : 1, sectionLetters);
	}

	/**
	 * 27 sections: "#" followed by A to Z.
	 */
	private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Takes the first character of the trimmed, upper-cased label. An empty label after trimming
	 * makes substring throw.
	 */
	private String firstLetter(String pinyin) {
		String firstString = pinyin.trim().toUpperCase().substring(0, 1);
		if (firstString.matches("[A-Z]")) {
			return firstString; //A-Z
		} else {
			return "#";
		}

	}

	//获取指定联系id的首要电话。
	private static String getPrimaryPhone(int id, ContentResolver ctr) {
		// Queries the phone rows for one contact id and returns the NUMBER of the first row in
		// provider order, or "" if there is none. The cursor is closed before returning.
		Cursor cur = ctr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " +
						id, null, null);
		String no = ""; //默认值设为空串。
		if (cur.moveToNext()) {
			no = cur.getString(cur.getColumnIndex(
					ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		cur.close();
		return no;
	}
}
