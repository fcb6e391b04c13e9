package com.braroren.android.spotter.flipbook;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * Writes one JPEG into the flipbook image directory as flipbookPhotoNNN.jpg on a background
 * thread. The number comes from the stored "photoindex".
 */
public class SavePhotoTask extends AsyncTask<byte[], Void, Void> 
{
	private static final String 	TAG = "SavePhotoTask :";
	private Context 				context;
	private Map<String, String>		flipBookSettings;

	public SavePhotoTask(Context context)
	{
		this.context = context;		
	}
	
	@Override
	protected Void doInBackground(byte[]... jpeg)
	{
		GGDatabase db = new GGDatabaseImpl(this.context);
		db.openDataBase();
		this.flipBookSettings = db.getFlipbookSettings();
		db.close();
		
		int index = 0;
		
		// A missing "photoindex" counts as 0. A stored value that is not a number makes parseInt
		// throw NumberFormatException.
		if(flipBookSettings.get("photoindex") == null)
		{
			index = 0;
		}
		else
		{
			index = Integer.parseInt(flipBookSettings.get("photoindex"));
		}

		String filePath = Environment.getExternalStorageDirectory() + "/" + flipBookSettings.get("imagedirectory") + "/";
		
		// Sync the image counter with the files already in the directory
		if(index == 0)
		{
			index = initFileStorageDir(filePath);
		}
		
		// Pads to three digits, so index 7 becomes "007" and files sort by name. Values of 1000
		// and above print in full.
		DecimalFormat df = new DecimalFormat("000");
		index++;  // Start with index 1
		String paddedIndex = df.format(index);
		
		// The directory is created on demand. If that fails, the task throws instead of writing.
		if(!this.checkImageDirectory(filePath))
		{
			// Handle error
			throw new RuntimeException("Unable to create image directory SD card unavailable");
		}
		else
		{
			// Save file at this point
			File photo = new File(filePath, "flipbookPhoto" + paddedIndex + ".jpg");		
			
			try 
			{
				
				db.openDataBase();				
				// The counter is stored before the file is written, so a failed write still uses
				// up that number.
				db.incrementFlipbookCount(String.valueOf(index));
				
				// An existing file with the same name is replaced.
				if (photo.exists()) 
				{
					photo.delete();
				}
				
				FileOutputStream fos = new FileOutputStream(photo.getPath());
				
				try {
					fos.write(jpeg[0]);
				} finally {
					fos.close();
				}
			}
			catch (IOException e) 
			{
				Log.e(TAG, "Exception in photoCallback", e);
			}
			finally
			{
				db.close();
			}
		}
		
		return null;
	}

	private boolean checkImageDirectory(String pathName)
	{
		boolean ret = true;
		File photoFileDir = new File(pathName);

		if(photoFileDir.exists() == false)
		{
			if(photoFileDir.mkdirs() == false)
			{
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Stores the number of files already in the directory as the image counter, and returns it.
	 */
	private int initFileStorageDir(String filePath)
	{
		int count = 0;
		if(checkImageDirectory(filePath))
		{
			File imageDirectory = new File(filePath);
			// Read the number of files in the directory and push it to the database as the current image counter.
			File[] imageList = imageDirectory.listFiles();			
			GGDatabase db = new GGDatabaseImpl(this.context);
			db.openDataBase();
			count = imageList.length;
			db.incrementFlipbookCount(String.valueOf(count));
			db.close();
		}		
		return count;
	}
}
