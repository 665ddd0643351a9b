/*
 * Hosts the coffeeshop list for the zone received in the "filtro" extra. It offers an options menu
 * with a map, an about dialog and the website. On each resume it shows a random advertising
 * banner. getPubli picks the banner source. If the app's files-dir advert folder has any file, it
 * reads a sorted links file plus the .png images from there; otherwise it lists the "publi" asset
 * folder. randomPubli then draws from that source, using the shared usedImages list so an image is
 * not repeated until all have been shown.
 */
package skar.coffeeshopmap;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;

public class MainActivity extends FragmentActivity {
	//Banner publicitario
	private ImageView publi;
	// Utilizado para pasar datos entre actividades
	private Bundle args = new Bundle();
	private String[] assetImages = null;
	private File[] sdcardImages = null;
	private Scanner links = null;
	private ArrayList<String> strLink = new ArrayList<String>();
	private List<Integer> usedImages = new ArrayList<Integer>();
	private int publiLength = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asigna un layout a la actividad
		setContentView(R.layout.main);

		// Recuperar el filtro si lo hubiera y cargar el listado con dicho
		// filtro
		String filtro = getIntent().getExtras().getString("filtro");
		// A re-created activity gets its list fragment back from the saved state
		if (savedInstanceState == null) onZoneSelected(filtro);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean val = true;
		switch (item.getItemId()) {
		case R.id.vermapa:
			Intent intent = new Intent(this, Mapa.class);
			// Forwards the same zone filter to the map screen.
			intent.putExtra("filtro", getIntent().getExtras().getString(
					"filtro"));
			// Inicia la actividad de 'Mapa'
			startActivity(intent);
			break;
		case R.id.action_info:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					Html.fromHtml("<div>Stay High" + 
							"<div>Velmora</div><div><a href='http://www.cafeguide.example' target='_blank'>www.cafeguide.example</a></div></div>"))
					.setTitle("About").setIcon(R.drawable.gato2);
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.action_web:
			Intent webIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.cafeguide.example/coffeeshops/index.html"));
			startActivity(webIntent);
			break;
		default:
			val = super.onOptionsItemSelected(item);
		}
		return val;
	}

	/**
	 * Any zone containing "All zones" adds the fragment with no arguments, so the list shows every
	 * coffeeshop. Otherwise the zone goes into the reused args bundle.
	 */
	public void onZoneSelected(String zone) {

		// Cargar el fragment1
		FragmentListado newFragment = new FragmentListado();

		// Si se trata de un zona paso a los argumentos el dato
		if (!zone.contains("All zones")) {
			args.putString("filtro", zone);
			newFragment.setArguments(args);
		}

		// Get the FragmentManager and start a transaction
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Add the fragment to the 'FrgContainer' FrameLayout
		fragmentTransaction.add(R.id.FrgContainer, newFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
	}

	protected void onResume() {
		// The source has to be loaded before a random image is picked, because randomPubli depends
		// on publiLength and on the arrays getPubli fills.
		getPubli();
		randomPubli();
		super.onResume();
	}

	/**
	 * Draws random indices below publiLength and skips those already in usedImages. It returns as
	 * soon as one image is shown. The loop ends without showing anything only once every index has
	 * failed to load, and with publiLength 0 it never runs.
	 */
	private void randomPubli() {
		Random rng = new Random();
		Set<Integer> failedImages = new HashSet<Integer>();
		while (failedImages.size() < publiLength) {
			Integer next = rng.nextInt(publiLength);
			if (!usedImages.contains(next)) {
				usedImages.add(next);

				publi=(ImageView)findViewById(R.id.imageView1);
				if(sdcardImages != null) {
					final String link = strLink.get(next).substring(strLink.get(next).indexOf(";")+1);
					String name = strLink.get(next).substring(0, strLink.get(next).indexOf(";"));
					Drawable d = Drawable.createFromPath(this.getFilesDir() + "/coffeeshopmap/publi/" + name);
					publi.setImageDrawable(d);	
					publi.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {

				        	Intent browserIntent = new Intent();
				            browserIntent.setAction(Intent.ACTION_VIEW);
				            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

				            Uri data = Uri.parse(link);
				            browserIntent.setData(data);

				            MainActivity.this.startActivity(browserIntent);
					    }
					});
					return;
				}
				// Asset mode: a file that fails to open is counted in failedImages, and the loop
				// tries another index.
				try {
					Drawable d = Drawable.createFromStream(getAssets().open("publi/" + assetImages[next]), null);
					publi.setImageDrawable(d);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					failedImages.add(next);
				}
			}
			// Once every index has been used, the history is cleared and the rotation starts over.
			if (usedImages.size() == publiLength) {
				usedImages.clear();
			}
		}
	}
	private void getPubli(){
		AssetManager assetManager = getAssets();
		try {
			File imgSDCard = new File(this.getFilesDir() + "/coffeeshopmap/publi/");
			if(!imgSDCard.exists()) imgSDCard.mkdirs();
			// A non-empty advert folder switches to files-dir mode; an empty one falls back to the
			// bundled assets.
			if(imgSDCard.list().length > 0){
				FilenameFilter textFilter = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return(name.toLowerCase().endsWith(".png"));
					}
				};
				sdcardImages = imgSDCard.listFiles();
				// After sorting all files, the first one is read as the links list. A name like
				// "links.txt" sorts before "publi1.png", so it comes first.
				Arrays.sort(sdcardImages);
				links = new Scanner(sdcardImages[0].getAbsoluteFile());
				// Lists again with the .png filter, so only images count toward publiLength.
				sdcardImages = imgSDCard.listFiles(textFilter);
				Arrays.sort(sdcardImages);
				publiLength = sdcardImages.length;
				// Scanner splits on whitespace, so each "name;link" entry must contain no spaces.
				while(links.hasNext()){
					strLink.add(links.next());
				}
				links.close();
			} else {
				assetImages = assetManager.list("publi");
				publiLength = assetImages.length;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
