/*
 * Shows the photos in the flipbook image folder on external storage as a three-column grid of
 * checkable thumbnails, and lets the user open, share, delete or play them. onCreate reads the
 * folder name from the database settings, installs a fresh adapter, and then fills it either from
 * the thumbnails handed over across a rotation or from the LoadImages background task. LoadImages
 * decodes each file off the main thread and passes every thumbnail to the UI thread, which appends
 * it to the adapter's list. Checkbox taps set the checked flag on each LoadedImage, and share and
 * delete read those flags back through getSelectedItems.
 */
package com.braroren.android.spotter.flipbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PhotoAlbumActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener 
{
	/**
	 * Item ids shared by onCreateOptionsMenu and the switch in onOptionsItemSelected.
	 */
	public static final int 		MENU_SHARE	= 2;
	public static final int 		MENU_DELETE	= 3;
	public static final int			MENU_PLAY	= 4;
	
	private static final String		TAG			= "Photo Album Activity : ";

	private GridView				imageGrid;
	private Display					display;
	private ImageAdapter			imageAdapter;
	/**
	 * Read once in onCreate; its "imagedirectory" value is the folder under the external storage
	 * root that LoadImages lists.
	 */
	private Map<String, String>		flipBookSettings;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Settings are read before the grid is built, because loadImages at the end of onCreate
		// may start a task that needs the folder name.
		GGDatabase db = new GGDatabaseImpl(this);
		db.openDataBase();
		this.flipBookSettings = db.getFlipbookSettings();
		db.close();

		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.photoalbum);

		SpotterNavigationUtility.setupButtons(this,this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		setupViews();
		// LoadImages.onPostExecute hides this spinner once the task has gone through every file.
		setProgressBarIndeterminateVisibility(true);
		loadImages();
	}
	
	public void onClick(View view)
	{
		SpotterNavigationUtility.onClick(this,view);
	}

	protected void onStart()
    {
        super.onStart();
        // Each onStart opens an analytics session that the matching onStop closes.
        FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
    }
    
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
	protected void onDestroy()
	{
		super.onDestroy();
		
		GridView grid = this.imageGrid;
		int count = grid.getChildCount();
		
		// Detaches the drawable callback of each direct ImageView child, so the drawable no longer
		// points back at its view.
		for (int i = 0; i < count; i++)
		{
			View v = grid.getChildAt(i);

			if (v instanceof ImageView)
			{
				Drawable d = ((ImageView) v).getDrawable();
				((BitmapDrawable)d).setCallback(null);
			}
		}
	}
	private void setupViews() 
	{
		imageGrid = (GridView) findViewById(R.id.imageGrid);
		// Three thumbnails per row.
		imageGrid.setNumColumns(3);
		imageGrid.setClipToPadding(false);
		imageGrid.setOnItemClickListener(this);

		// Each call builds a new, empty list of photos.
		imageAdapter = new ImageAdapter(getApplicationContext());
 
		imageGrid.setAdapter(imageAdapter);

	}

	private void loadImages() 
	{
		// Holds the array returned by onRetainNonConfigurationInstance after a rotation, and is
		// null on a first launch.
		final Object data = getLastNonConfigurationInstance();

		if (data == null) 
		{
			new LoadImages().execute();
		} 
		else 
		{
			final LoadedImage[] photos = (LoadedImage[]) data;
			
			// An empty retained array means nothing had loaded yet, so the folder is read again;
			// the loop that follows then adds nothing.
			if(photos.length == 0)
			{
				new LoadImages().execute();
			}
			for (LoadedImage photo : photos) 
			{
				addImage(photo);
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share").setIcon(R.drawable.shareicon2);
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "Delete").setIcon(R.drawable.deleteicon2);
		menu.add(Menu.NONE, MENU_PLAY, Menu.NONE, "Play").setIcon(R.drawable.menu_playicon);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Play and share count as handled; deleteItems always returns true.
		boolean handled = true;
		
		switch(item.getItemId())
		{
			case MENU_PLAY:
				play();
				break;
				
			case MENU_SHARE:
				this.shareImages();
				break;
			case MENU_DELETE:
				handled = deleteItems(getSelectedItems());
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}


	private void play()
	{
		Intent intent = new Intent(this,FlipbookPlayerActivity.class);
		this.startActivity(intent);
	}
	

	private void shareImages()
	{
		final int[] pos = getSelectedItems();
		
		// Exactly one checked photo is required: with 0 or 2 checked, only the toast is shown.
		if(pos.length > 1 || pos.length == 0)
		{
			Toast toast = Toast.makeText(this, "You may only share one photo at a time.  Please check your selection and try again.", Toast.LENGTH_LONG);
			toast.show();
		}
		else
		{
			// Share intent
			String type = "image/png";
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
             
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out my progress from Spotter by Example Fitness!");
            emailIntent.setType(type);
            // Attaches the source file of the single checked photo as the stream Uri for the send
            // intent.
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(this.imageAdapter.getPhoto(pos[0]).getSourceFileInfo().getAbsoluteFile()));
 
            this.startActivity(emailIntent); 
		}

	}
	 

	private void addImage(LoadedImage... value) 
	{
		for (LoadedImage image : value) 
		{
			// The grid is refreshed after every append, so thumbnails appear one by one as the
			// task publishes them.
			imageAdapter.addPhoto(image);
			imageAdapter.notifyDataSetChanged();
		}
	}

	private boolean deleteItems(final int[] imageIndex)
	{
		// With nothing checked, no file is touched and no reload happens.
		if(imageIndex.length > 0)
		{
			// Remove the selected items
			for(int i = 0; i < imageIndex.length; i++)
			{
				// All files are deleted before the adapter is replaced, so each index still points
				// into the list it was taken from.
				this.imageAdapter.getPhoto(imageIndex[i]).getSourceFileInfo().delete();
			}
	
			this.imageAdapter.notifyDataSetChanged();
			imageGrid.invalidateViews();
			// setupViews installs a new, empty adapter. Without it, reloading would append the
			// remaining files to the old list a second time. The reload reads the disk, not the
			// thumbnails kept across a rotation.
			setupViews();
			new LoadImages().execute();
		}
		
		return true;
	}
	
	/**
	 * Positions of the checked photos, scrolled out of view or not, in ascending order.
	 */
	private int[] getSelectedItems()
	{
		ArrayList<Integer> selectedImageIndex = new ArrayList<Integer>();
		
		// Reads the flags from the adapter's data rather than from the views, which are recycled.
		for(int i = 0; i < imageAdapter.getCount(); i++)
		{
			if(imageAdapter.getPhoto(i).checked)
			{
				selectedImageIndex.add(i);
			}
		}
		
		// Copies the boxed indices into a primitive array of the same length.
		int[] ret = new int[selectedImageIndex.size()];
		Iterator<Integer> iterator = selectedImageIndex.iterator();
		
		for (int i = 0; i < ret.length; i++)
		{
		    ret[i] = iterator.next().intValue();
		}
		
		return ret;
	}
	
	class ImageAdapter extends BaseAdapter 
	{
		private Context		mContext;

		/**
		 * Thumbnails are kept in the order the task publishes them, which follows the order
		 * listFiles returns.
		 */
		private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();

		public ImageAdapter(Context c) 
		{
			mContext = c;
		}

		public void addPhoto(LoadedImage photo) 
		{
			photos.add(photo);
		}

		public int getCount() 
		{
			return photos.size();
		}

		public Object getItem(int position) 
		{
			return photos.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public LoadedImage getPhoto(int itemId)
		{
			// Returns null past the end: with 3 photos, index 3 gives null.
			return this.photos.size()-1 >= itemId ?  this.photos.get(itemId) : null;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View myView = convertView;

			// A new row is inflated only when the grid has no recycled view to reuse.
			if (myView == null) 
			{
				myView = getLayoutInflater().inflate(R.layout.selectableimages, null);
			}

			ImageView itemImage = (ImageView)myView.findViewById(R.id.gridItemImage);
			itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			itemImage.setPadding(0, 0, 0, 0);
			itemImage.setImageBitmap(photos.get(position).getBitmap());

			// A recycled view shows this photo's check, and a tap checks this photo.
			final LoadedImage photo = photos.get(position);
			CheckBox itemCheck = (CheckBox)myView.findViewById(R.id.gridItemCheck);
			itemCheck.setChecked(photo.checked);
			itemCheck.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					photo.checked = ((CheckBox) v).isChecked();
				}
			});

			return myView;
		}

	}
 
	class LoadImages extends AsyncTask<Object, LoadedImage, Object> 
	{
		@Override
		protected Object doInBackground(Object... params) 
		{
			// Folder path is the external storage root plus the folder name from the settings.
			File directoryPath = new File(Environment.getExternalStorageDirectory() + "/" + flipBookSettings.get("imagedirectory"));
			// listFiles returns null when the path is not a readable directory, and the task then
			// loads nothing.
			File[] imageList = directoryPath.listFiles(); 
			Bitmap bitmap = null;

			if (imageList != null) 
			{
				for(File imagePath : imageList)
				{
					// Decode a subsampled image
					BitmapFactory.Options o = new BitmapFactory.Options();
					// inTempStorage gives the decoder a 16 KB scratch buffer; inSampleSize 4
					// decodes at a quarter of the width and height, so 2048x1536 becomes 512x384,
					// or 1/16 of the pixels.
					o.inTempStorage = new byte[16*1024];
					o.inSampleSize = 4;
					
					// decodeFile returns null for files it cannot decode, and those are skipped.
					bitmap = BitmapFactory.decodeFile(imagePath.getPath(), o);
					
					if(bitmap != null)
					{
						Matrix matrix = new Matrix();
						// Turns the decode a quarter turn, so 512x384 becomes 384x512.
						matrix.postRotate(90);
					
						Bitmap rotatedBitmap  = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						
						// Scale it to a thumbnail size
						Bitmap scaledImage = Bitmap.createScaledBitmap(rotatedBitmap, 200, 200, true);
						
						// Frees the decoded and rotated bitmaps once the thumbnail has been made.
						bitmap.recycle();
						rotatedBitmap.recycle();
						
						if(scaledImage != null)
						{
							// Each thumbnail is delivered on its own to onProgressUpdate on the UI
							// thread.
							publishProgress(new LoadedImage(scaledImage, imagePath));
						}
					}
					
				}
				
				return null;
			} 
			else 
			{
				return null;
			}
		}

		@Override
		public void onProgressUpdate(LoadedImage... value) 
		{
			// Runs on the UI thread, so changing the adapter here is allowed.
			addImage(value);
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			PhotoAlbumActivity.this.setProgressBarIndeterminateVisibility(false);
		} 
	}
 
	/**
	 * Pairs a thumbnail with the file it came from, and whether it is checked.
	 */
	private static class LoadedImage 
	{
		/**
		 * checked starts false and is changed only by the checkbox listener in getView.
		 */
		Bitmap mBitmap;
		File file;
		boolean checked;

		LoadedImage(Bitmap bitmap, File sourceFile) 
		{
			mBitmap = bitmap;
			file = sourceFile;
		}
 
		public Bitmap getBitmap() 
		{
			return mBitmap;
		}

		public File getSourceFileInfo() 
		{
			return this.file;
		}
	} 

	/**
	 * Passes the current thumbnails, with their checked flags, to the next instance so that a
	 * rotation does not decode them again; the grid's count is its adapter's size.
	 */
	public Object onRetainNonConfigurationInstance() 
	{
		final GridView grid = imageGrid;
		final int count = grid.getCount();

		LoadedImage[] list = new LoadedImage[count];

		for (int i = 0; i < count; i++) 
		{
			list[i] = imageAdapter.getPhoto(i);
		}

		return list;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		LoadedImage li = imageAdapter.getPhoto(position);
		File file = li.getSourceFileInfo();
		// Opens the single-image screen with the file path in the "imagefile" extra.
		Intent intent = new Intent(this,FlipbookImage.class);
		intent.putExtra("imagefile", file.getPath());
		this.startActivity(intent);
	} 
}
