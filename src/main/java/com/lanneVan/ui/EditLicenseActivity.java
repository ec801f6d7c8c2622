/*
 * Collects a user's license details (name, license number, office, field of expertise, sex, region
 * and a certificate image) and submits them as one multipart POST. Expertise and region come back
 * from EditItemActivity through onActivityResult, which also records the certificate file chosen
 * from the gallery or taken with the camera via pickPhoto. The click listener ocl checks each
 * field in turn and only then calls edit, which sends the stored ids, sex_type and imageFile along
 * with the typed text. On a successful reply the returned user replaces the cached one and the
 * screen hands over to AuditActivity.
 */
package com.lanneVan.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotia.lannevan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanneVan.app.AppConfig;
import com.lanneVan.bean.User;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.commons.PrefUtils;
import com.lanneVan.ui.base.BaseTitleActivity;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class EditLicenseActivity extends BaseTitleActivity {

	/**
	 * Request code for the expertise picker; onActivityResult matches it to read the chosen label
	 * and id.
	 */
	public static final int SELECT_ABLILITY = 0;

	public static final int SELECT_UPLOAD = 1;

	public static final int SELECT_SEX = 2;

	/**
	 * Request code for the region picker, handled the same way as the expertise picker.
	 */
	public static final int SELECT_ADDRESS = 3;

	private RelativeLayout rl_ability;

	private RelativeLayout rl_upload;

	private RelativeLayout rl_sex;

	private RelativeLayout rl_address;

	private TextView tv_license_ability;

	private TextView tv_license_upload;

	private TextView tv_license_sex;

	private TextView tv_license_address;

	private EditText et_license_name;

	private EditText et_license_number;

	private EditText et_license_unit;

	private Button btn_submit;

	/**
	 * Sent unchanged as the state field with every submission.
	 */
	public static final int AUDIT_STATE = 1;

	/**
	 * Sex code sent to the server: 1 while the label reads 男, 0 while it reads 女; it starts at 1.
	 */
	private int sex_type = 1;

	private String address_id;

	private String ability_id;

	/**
	 * Certificate image to upload, set from either the camera output path or the gallery's
	 * resolved path.
	 */
	private File imageFile;

	// @选择图片的返回
	private final static int IMAGE_TAKE_RESULT = 4;
	/**
	 * These request codes must differ from the picker codes 0 and 3 so onActivityResult can tell
	 * the four kinds of result apart.
	 */
	private final static int SELECT_FROM_GALLERY = 5;
	/**
	 * Kept in a field because the camera result does not supply the path; onActivityResult reads
	 * the saved location from here.
	 */
	private Uri outputFileUri;

	/**
	 * One handler serves every clickable row and the submit button, dispatched on the view id.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_ability:
				Intent abilityIntent = new Intent(EditLicenseActivity.this,
						EditItemActivity.class);
				abilityIntent.putExtra("title", "擅长领域");
				abilityIntent.putExtra("type", 0);
				startActivityForResult(abilityIntent, SELECT_ABLILITY);
				break;
			case R.id.rl_sex:
				// Tapping the row flips between the two values, updating the cached user, the
				// label and sex_type together, so what edit sends matches what is shown.
				if (appContext.user.getSex().equals("女")) {
					appContext.user.setSex("男");
					tv_license_sex.setText("男");
					sex_type = 1;
				} else {
					appContext.user.setSex("女");
					tv_license_sex.setText("女");
					sex_type = 0;
				}
				break;
			case R.id.rl_address:
				Intent addIntent = new Intent(EditLicenseActivity.this,
						EditItemActivity.class);
				addIntent.putExtra("title", "修改地区");
				addIntent.putExtra("type", 3);
				startActivityForResult(addIntent, SELECT_ADDRESS);
				break;
			case R.id.rl_upload:
				pickPhoto();
				break;
			case R.id.btn_submit:
				// Fields are checked in screen order and the first missing one stops submission
				// with its own message; the certificate check compares against the exact text 未上传
				// rather than emptiness, so only that text counts as no upload.
				if (TextUtils.isEmpty(et_license_name.getText())) {
					Toast.makeText(appContext, "请填写律师姓名！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(et_license_number.getText())) {
					Toast.makeText(appContext, "请填写职业证号！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(et_license_unit.getText())) {
					Toast.makeText(appContext, "请填写职业机构！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(tv_license_ability.getText())) {
					Toast.makeText(appContext, "请选择擅长领域！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (tv_license_upload.getText().equals("未上传")) {
					Toast.makeText(appContext, "请上传证书！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(tv_license_address.getText())) {
					Toast.makeText(appContext, "请选择地区！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// RequestParams.put with a File throws FileNotFoundException when the file is
				// missing, so that case is reported as a missing certificate.
				try {
					edit();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(appContext, "请上传证书！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views looked up in setupView already
		// exist if the base class runs that setup during its own onCreate.
		setContentView(R.layout.activity_edit_license);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {
		super.setupView();

		btLeft.setVisibility(View.GONE);
		tvTitle.setText(R.string.info_edit_info);

		tv_license_ability = (TextView) findViewById(R.id.tv_license_ability);
		tv_license_upload = (TextView) findViewById(R.id.tv_license_upload);
		tv_license_sex = (TextView) findViewById(R.id.tv_license_sex);
		tv_license_address = (TextView) findViewById(R.id.tv_license_address);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		et_license_name = (EditText) findViewById(R.id.et_license_name);
		et_license_number = (EditText) findViewById(R.id.et_license_number);
		et_license_unit = (EditText) findViewById(R.id.et_license_unit);

		rl_ability = (RelativeLayout) findViewById(R.id.rl_ability);
		rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
	}

	/**
	 * Builds the request from the form fields plus the ids and file collected earlier, relying on
	 * the checks in ocl having passed. The post is asynchronous, so this method returns before the
	 * server replies.
	 */
	public void edit() throws FileNotFoundException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", appContext.user.getId());
		params.put("state", AUDIT_STATE);
		params.put("realName", et_license_name.getText());
		params.put("licenseNo", et_license_number.getText());
		params.put("officeAddress", et_license_unit.getText());
		params.put("dictId", ability_id);
		params.put("licenseFile", imageFile);
		params.put("sex", sex_type);
		params.put("dictAreaId", address_id);
		client.post(URLs.EDIT, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A successful HTTP reply can still report failure in its body; then the
						// server's message is shown and nothing is saved.
						if (!JsonParse.parseResult(responseString)) {
							Toast.makeText(appContext, JsonParse.parseErrorMsg(responseString),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The raw response is persisted and also parsed into the in-memory user,
						// so both copies hold the updated profile before AuditActivity opens;
						// finish removes this form from the back stack.
						PrefUtils.saveUserInfo(responseString);
						appContext.user = (User) JsonParse.parseBean(responseString,
								User.class);
						Toast.makeText(appContext, "上传成功！", Toast.LENGTH_SHORT)
								.show();
						nextActivity(AuditActivity.class);
						finish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	@Override
	public void setListener() {
		super.setListener();
		btn_submit.setOnClickListener(ocl);
		rl_ability.setOnClickListener(ocl);
		rl_upload.setOnClickListener(ocl);
		rl_sex.setOnClickListener(ocl);
		rl_address.setOnClickListener(ocl);
	}

	@Override
	public void fillData() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so every field keeps its earlier value; the super call
		// still runs for each result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_ABLILITY:
				// Pickers return display text under value and the server id under id; the text
				// fills the label the submit check reads, while the id is what edit sends.
				tv_license_ability.setText(data.getStringExtra("value"));
				ability_id = data.getStringExtra("id");
				break;
			case SELECT_ADDRESS:
				tv_license_address.setText(data.getStringExtra("value"));
				address_id = data.getStringExtra("id");
				break;
			case IMAGE_TAKE_RESULT:
				// outputFileUri is a file URI, so its path is the photo's location on disk.
				tv_license_upload.setText(outputFileUri.getPath());
				imageFile = new File(outputFileUri.getPath());
				break;
			case SELECT_FROM_GALLERY:
				Uri photo_uri = data.getData();
				// Gallery results are resolved to a filesystem path; on a null path the previous
				// choice stays unchanged.
				String photo_path = getRealPath(photo_uri);
				if (photo_path == null) {
					Toast.makeText(appContext, "无法读取该图片！", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				tv_license_upload.setText(photo_path);
				imageFile = new File(photo_path);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Offers the gallery (item 0) or the camera (any other item) as the certificate source.
	 */
	private void pickPhoto() {
		final CharSequence[] items = { "相册", "相机" };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_GET_CONTENT这个Action */
							intent.setAction(Intent.ACTION_GET_CONTENT);
							/* 取得相片后返回本画面 */
							startActivityForResult(intent,
									SELECT_FROM_GALLERY);
						} else {
							// 用相机

							// 下面这句指定调用相机拍照后的照片存储的路径
							String fileName = System.currentTimeMillis()
									+ ".jpg";
							// A millisecond timestamp name gives each capture its own file in the
							// upload cache directory.
							File outputImage = new File(
									AppConfig.CACHE_UPLOAD_IMAGES_DIR, fileName);
							outputFileUri = Uri.fromFile(outputImage);
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									outputFileUri);
							startActivityForResult(intent, IMAGE_TAKE_RESULT);
						}
					}
				}).create();

		dlg.show();
	}

	/**
	 * Queries the content provider for the MediaStore DATA column and reads it from the first row;
	 * returns null when the query gives no cursor, otherwise whatever that row's DATA value holds.
	 */
	public String getRealPath(Uri contentUri) {
		ContentResolver cr = this.getContentResolver();
		String[] proj = { MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = cr.query(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
		cursor.moveToFirst();
		String img_path = cursor.getString(column_index);
		cursor.close();
		return img_path;
	}

}
