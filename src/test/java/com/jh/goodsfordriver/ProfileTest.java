/*
 * Tests the driver profile screen: loading the phone, name and photo, editing the name through a
 * child screen, uploading a photo, and the picture picker itself. profile opens the profile screen
 * from the management screen. Results from child screens are delivered by hand with receiveResult,
 * and each change is confirmed by querying getUSerInfo on the backend. pngFile writes the embedded
 * PNG bytes into the app files directory, so the same file can be fed both to the profile screen
 * and to the picker as a pick result.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 个人资料：读取信息、修改名字、上传头像、选择图片。 */
public class ProfileTest extends AppTestBase {
	private static final String PHONE = "13800000001";
	/**
	 * These bytes are kept so an upload can be compared byte for byte with what the backend later
	 * serves. Being package-private, the field is reachable from other tests in the package.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAD0lEQVR4nGNgcPgPQhAKAB72BP2KdvSkAAAAAElFTkSuQmCC");

	/**
	 * Each call overwrites pick.png and returns its absolute path, which is the form the
	 * photo_path extra carries.
	 */
	static String pngFile() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
		Files.write(f.toPath(), PNG);
		return f.getAbsolutePath();
	}

	/**
	 * Downloads a path relative to the backend base URL. try-with-resources closes the stream even
	 * when reading fails.
	 */
	private byte[] bytes(String path) throws Exception {
		try (InputStream in = new URL(backend.url() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	private DriverMessageActivity profile() {
		MyAppMangerActivity m = Robolectric.buildActivity(MyAppMangerActivity.class).setup().get();
		click(m, R.id.personMessage);
		return open(next(m), DriverMessageActivity.class);
	}

	@Test
	public void infoLoadsAndNameChanges() throws Exception {
		loggedIn(PHONE, "abc");
		// The name is set through the backend before the screen opens, so the screen must show
		// what it loaded. Because the name is non-ASCII, it is encoded as gb2312.
		call("UserDriverService.do?method=setUserName&userphone=" + PHONE + "&username=" + URLEncoder.encode("张三", "gb2312"));
		DriverMessageActivity d = profile();
		assertEquals(PHONE, text(d, R.id.tvuserphone));
		assertEquals("张三", text(d, R.id.tvusername));
		// Before any upload, the photo view only needs some background, not a loaded bitmap.
		assertNotNull(d.findViewById(R.id.tvuserphoto).getBackground());

		click(d, R.id.lay_username);
		Intent i = next(d);
		assertEquals(ModifyUserNameActivity.class.getName(), i.getComponent().getClassName());
		// The current name is handed to the edit screen in the "username" extra, and the edit
		// screen pre-fills its field from it.
		assertEquals("张三", i.getStringExtra("username"));
		ModifyUserNameActivity m = Robolectric.buildActivity(ModifyUserNameActivity.class, i).setup().get();
		assertEquals("张三", text(m, R.id.tvusername));
		// An empty name is refused with a toast, and the edit screen stays open.
		type(m, R.id.tvusername, "");
		click(m, R.id.btSave);
		assertEquals("请输入名字！", toast());
		assertFalse(m.isFinishing());
		type(m, R.id.tvusername, "李四");
		click(m, R.id.btSave);
		assertTrue(m.isFinishing());
		// The new name comes back under the extra key "helloworld". The profile only shows it
		// after that result is delivered to it.
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		Intent result = shadowOf(m).getResultIntent();
		assertEquals("李四", result.getStringExtra("helloworld"));
		shadowOf(d).receiveResult(i, Activity.RESULT_OK, result);
		assertEquals("李四", text(d, R.id.tvusername));
		assertEquals("李四", new JSONObject(call("UserDriverService.do?method=getUSerInfo&userphone=" + PHONE)).getString("username"));
	}

	@Test
	public void photoUploads() throws Exception {
		loggedIn(PHONE, "abc");
		DriverMessageActivity d = profile();
		click(d, R.id.ll_userphoto);
		Intent i = next(d);
		assertEquals(SelectPicActivity.class.getName(), i.getComponent().getClassName());
		// The picker is not run here. Its result is supplied directly, with photo_path pointing at
		// the PNG file, and idle is called before the backend is queried.
		shadowOf(d).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("photo_path", pngFile()));
		idle();
		String photo = new JSONObject(call("UserDriverService.do?method=getUSerInfo&userphone=" + PHONE)).getString("userphoto");
		// The comparison is against the text "null", not a JSON null, so a real path must have
		// been stored.
		assertFalse(photo.equals("null"));
		// The stored value is a path relative to the backend URL, and the bytes served there must
		// equal the uploaded PNG exactly.
		assertArrayEquals(PNG, bytes(photo));

		// Reopening the profile must load the uploaded photo as a bitmap with the width asserted
		// below.
		d = profile();
		ImageView iv = (ImageView) d.findViewById(R.id.tvuserphoto);
		assertTrue(iv.getDrawable() instanceof BitmapDrawable);
		assertEquals(2, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

		File big = new File(d.getFilesDir(), "camera.png");
		// A 4000x3000 PNG is written to the files directory. After upload, the displayed bitmap
		// must be at most 1000 on each side, which means shrinking the width by at least a factor
		// of 4.
		ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", big);
		click(d, R.id.ll_userphoto);
		shadowOf(d).receiveResult(next(d), Activity.RESULT_OK, new Intent().putExtra("photo_path", big.getPath()));
		idle();
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// The assertion message shows the actual size, for example "4000x3000", when the check
		// fails.
		assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() <= 1000 && shown.getHeight() <= 1000);
	}

	@Test
	public void selectPicCopiesOrCancels() throws Exception {
		SelectPicActivity a = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
		Intent pick = next(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		assertEquals("image/*", pick.getType());
		// On RESULT_OK, the picked file is copied into the app files directory and its path is
		// returned in photo_path. The copy's bytes must equal the source.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pngFile()))));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		File copy = new File(shadowOf(a).getResultIntent().getStringExtra("photo_path"));
		assertEquals(a.getFilesDir(), copy.getParentFile());
		assertArrayEquals(PNG, Files.readAllBytes(copy.toPath()));

		a = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
		// A cancel with null data finishes the picker and passes RESULT_CANCELED back.
		shadowOf(a).receiveResult(next(a), Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
