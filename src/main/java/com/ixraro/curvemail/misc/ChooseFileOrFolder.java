/*
 * Shows one directory on the curve view: a header entry for the directory itself, then its visible
 * subfolders and non-empty files sorted by FileComparator. Static fields (current folder, folder
 * mode, callbacks, radiusOffset) are set before launch and carry state from one instance to the
 * next. onItemSelected acts on the chosen entry, stores a scaled rotation offset and the folder,
 * then starts a new instance and finishes this one so the listing is reloaded. The title and the
 * ok icon depend on whether fileCallback is set.
 */
package com.ixraro.curvemail.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.listener.UriListener;
import com.ixraro.curvemail.listener.UriOrStringListener;
import com.ixraro.curvemail.util.FileComparator;
import com.ixraro.curvemail.util.FileOps;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// This activity class allows selecting a file or a folder
public class ChooseFileOrFolder extends BaseActivity {
	static UriOrStringListener fileCallback;
	static UriListener importCallback;
	static Uri pickedFileUri;
	static String currentFolder;
	/**
	 * Chooses between the folder and file titles and is passed to every item.
	 */
	private static boolean folderMode = true;
	/**
	 * Read into the curve view by loadDirectory, so a restarted chooser keeps roughly the same
	 * rotation.
	 */
	static int radiusOffset = 0;
	static int savedRadiusOffset = 0;
	File currentDir;
	FileItem[] items;
	private int itemCount;
	/**
	 * Set at the end of onCreate; onItemSelected uses it as the Intent context.
	 */
	ChooseFileOrFolder self;
	private List entries;
	private CurveViewListener touchListener;
	public ChooseFileOrFolder() {
		super();
		touchListener = new FolderItemListener(this);
	}
	
	public static String getCurrentFolder() {
		return currentFolder;
	} // getCurrentFolder
	public static void setImportCallback(UriListener newCallback) {
		importCallback = newCallback;
	} // setImportCallback
	public static void setFileCallback(UriOrStringListener newCallback) {
		fileCallback = newCallback;
	} // setFileCallback
	public static void setCurrentFolder(String newFolder) {
		currentFolder = newFolder;
	} // setCurrentFolder
	public static void setFolderMode(boolean newFolderMode) {
		folderMode = newFolderMode;
	} // setFolderMode
	@SuppressWarnings("unchecked")
	private void loadDirectory(String folder) {
		int i;
		currentDir = new File(folder);
		// The header is marked root only when the absolute path equals the external storage path
		// string exactly.
		boolean isRoot = currentDir.getAbsolutePath().compareTo(Environment.getExternalStorageDirectory().toString()) == 0;
		entries = new ArrayList();

		try {
			File directory = new File(folder);
			// listFiles returns null when the path is not a readable directory, which leaves the
			// listing with only the header.
			File[] list = directory.listFiles(new HiddenFileFilter(this));
			if(list != null) {
				int totalItems = list.length;
				for (i = 0; i < totalItems; i++) {
					FileItem item = new FileItem();
					item.setName(list[i].getName());
					item.setDirectory(list[i].isDirectory());
					if (!item.isDirectory()) {
						// Sizes are looked up under currentFolder, which is the same folder
						// onCreate passes in.
						String file = currentFolder + File.separator + item.getName();
						long size = new File(file).length(); 
						// Zero-length files are left out; directories are always kept.
						if (size > 0) {
							entries.add(item);
						}
					} else {
						entries.add(item);
					}
				}
			}
		} catch (Exception ex) {
		} 
		itemCount = entries.size();
		// One extra slot holds the header for the current directory at index 0.
		items = new FileItem[itemCount + 1];
		// Sorting happens before copying, so item indexes follow the sorted order.
		Collections.sort(entries, new FileComparator());

		// now we always show current directory
		i = 0;
		items[i] = new FileItem();
		items[0].setAssets(getAssets());
		items[0].setType(8);
		items[0].setIndex(i);
		items[0].setItemCount(itemCount + 1);
		items[0].setName(currentDir.getAbsolutePath());
		items[0].setDirectory(true);
		items[0].setRoot(isRoot);
		items[0].setFolderMode(folderMode);

		// Entry i goes to slot i + 1; with 3 entries, items has length 4 with indexes 0 to 3 and
		// count 4 each.
		for (i = 0; i < itemCount; i++) {	
			items[i + 1] = new FileItem();
			items[i + 1].setAssets(getAssets());
			items[i + 1].setType(8);
			items[i + 1].setIndex(i + 1);
			items[i + 1].setItemCount(itemCount + 1);
			items[i + 1].setName(((FileItem) entries.get(i)).getName());
			items[i + 1].setDirectory(((FileItem) entries.get(i)).isDirectory());
			items[i + 1].setFolderMode(folderMode);
		}
		// itemCount now includes the header and matches items.length, which onItemSelected relies
		// on.
		itemCount ++;
		// Restores the offset stored by the instance that started this one.
		curveView.setOrigRadiusOffset(ChooseFileOrFolder.radiusOffset);
		curveView.setItemList(items);
		if(fileCallback != null) {
			if(folderMode)
				curveView.setCurveViewTitle(Translator.translate("Choose folder"));
			else
				curveView.setCurveViewTitle(Translator.translate("Choose file"));
		}
		else
			curveView.setCurveViewTitle(Translator.translate("Choose account settings file"));
    } // loadDirectory
   final void onItemSelected(int index)
   {
	FileItem current_file = items[index];
	File f;
	// Index 0 is the header for the current directory, so choosing it skips both branches and only
	// reloads.
	if (current_file.isDirectory() && index > 0) {
		f = new File(currentFolder + File.separator + current_file.getName());
		FileOps.deleteDirectory(f);
	} else if (!current_file.isDirectory() && index > 0) {
		f = new File(currentFolder + File.separator + current_file.getName());
		FileOps.deleteFile(f);
	}
	// Scales the offset by (n - 1)/n for one entry fewer, so offset 100 with 5 items becomes 80.
	// itemCount is at least 1 here, so there is no division by zero.
	radiusOffset = curveView.getRadiusOffset() * (itemCount - 1) / itemCount;
	setCurrentFolder(currentDir.getAbsolutePath());
	// Reloading happens by starting a new instance, which reads the static fields set just above.
	startActivity(new Intent(self, ChooseFileOrFolder.class));
	finish();
   } // onItemSelected
   @Override
   public void onBackPressed() {
   	finish();
   } // onBackPressed
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         curveView.setBenchmarkCurveRowHeight(60);
 	     // Must follow super.onCreate, because loadDirectory configures curveView.
 	     loadDirectory(currentFolder);
 	     curveView.setAllowFireTapEvent(true);
 	     curveView.setAllowRotate(true);
 	     curveView.setAllowSqueeze(false);
 	     curveView.setLowerIconLeftName("add.png");
 	     // Only a file callback can take the current folder; the import chooser has none.
 	     if(fileCallback != null)
 	     	curveView.setLowerIconRightName("ok.png");
 	     curveView.setOnTouchCurveListener(touchListener);
 	     self = this;
     } // onCreate
} // class ChooseFileOrFolder activity
