/*
 * Main menu. A spinner chooses a zone, and two buttons open the list or the map with that zone in
 * a bundle. On creation it starts GetLastUpdate in the background against the base URL. That task
 * checks connectivity, then compares local "folder;version" rows with tokens from the remote
 * control.txt. For each differing "info" token it downloads and parses an XML file. For each
 * differing "publi" token it downloads links.txt and numbered images into the advert folder. In
 * both cases it records the new version in the database. When it finishes, the parsed document
 * goes to setDocument, which opens the database with it.
 */
package skar.coffeeshopmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class MainMenu extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	// Menu
	private Spinner cmbOpciones;
	private Button btnShowList;
	private Button btnShowMap;
	private View background;

	// Utilizado para pasar datos entre actividades
	private Bundle b;

	public DBAdapter miBBDDHelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asigna un layout a la Activity
		setContentView(R.layout.main_menu);

		// Relacionamos el elemento del layout con la variable
		// Listener para los botones y el combo de opciones
		btnShowList = (Button) findViewById(R.id.btnShowList);
		btnShowMap = (Button) findViewById(R.id.btnShowMap);
		background = findViewById(R.id.mainMenuContainer);


		// Conectamos el evento de los botones y el combo con el Listener
		btnShowList.setOnClickListener(this);
		btnShowMap.setOnClickListener(this);
		
		// Replaces the container's background with a bitmap built from the current background,
		// corner radius 10.
		background.setBackgroundDrawable(new BitmapDrawable(getResources(), 
				SharedFunctions.getRoundedCornerBitmap(background.getBackground(), 10)));

		
		// Conectamos el evento del combo con el Listener y con el Adapter
		cmbOpciones = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adaptador = ArrayAdapter.createFromResource(
				this, R.array.zonas_coffeeshops,
				android.R.layout.simple_spinner_item);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbOpciones.setAdapter(adaptador);
		cmbOpciones.setOnItemSelectedListener(this);
		
		miBBDDHelper = new DBAdapter(this);
		
		// Makes sure the advert folder exists before the background task writes downloads into it.
		String filepath = this.getFilesDir() + "/coffeeshopmap/publi/";
		File directorio = new File(filepath);
		if(!directorio.exists()) directorio.mkdirs();
		
		GetLastUpdate getInfo = new GetLastUpdate(miBBDDHelper, this);
		// The URL passed is the base, and doInBackground appends "info/..." and "publi" to it.
		getInfo.execute("http://www.cafeguide.example/app/android/");

	}
	
	// This is the method that is invoked
	// when GetLastUpdate completes the parsing
	// of the document that was passed to it for
	// processing.
	void setDocument(Document d) {
		this.doc = d;
		// d is null when the task failed or found no "info" folder to refresh. AsyncTask does not
		// call onPostExecute after cancel(true), so this is skipped when no update was needed.
		miBBDDHelper.open(d);
	}
	Document doc;
	// The OnClick method
	public void onClick(View v) {
		// Clic en el botón: Cargar Listado
		if (v.getId() == R.id.btnShowList) {
			Intent intentList = new Intent(this, MainActivity.class);
			// b is assigned only in onItemSelected, so the buttons rely on the spinner having
			// reported a selection first.
			intentList.putExtras(b);
			startActivity(intentList);
		} else {
			if (v.getId() == R.id.btnShowMap) {
				Intent intentMap = new Intent(this, Mapa.class);
				intentMap.putExtras(b);
				startActivity(intentMap);
			}
		}
	}

	// On item Selected
	// Method
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Recorrer y pasar el valor seleccionado del combo
		b = new Bundle();
		// Rebuilt on every selection, so only the latest zone is passed on.
		b.putString("filtro", cmbOpciones.getSelectedItem().toString());
	}

	public void onNothingSelected(AdapterView<?> parent) {
		// no hacemos nada
	}

	public class GetLastUpdate extends AsyncTask<String, Integer, Document> {

		/**
		 * Dom doc parsed from XML URL
		 */
		private Document dom;

		/**
		 * The document builder we use to parse the dom
		 */
		private DocumentBuilder builder;

		// Instancia de la base de datos
		DBAdapter dbAdapter;
		//Contexto donde nos encontramos
		private Context cxt;
		private ArrayList<String> updFolders;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			updFolders = new ArrayList<String>();
		}

		/**
		 * Constructor
		 */
		public GetLastUpdate(DBAdapter adapter, Context context) {
			this.dbAdapter = adapter;
			this.cxt = context;
		}

		@Override
		protected Document doInBackground(String... urls) {
			dom = null;
			dbAdapter.open();
			try {
				if(checkForUpdates()){
					if(!updFolders.isEmpty()){
						for(int i = 0; i < updFolders.size() ; i ++){
							// Each token is "folder;version". A token without a semicolon makes
							// substring throw, and the catch below then ends the task returning
							// null.
							String fold = updFolders.get(i).substring(0, updFolders.get(i).indexOf(";")); //folder
							if(fold.equals("info")){
								// Creamos la URL
								URL infoURL = new URL(urls[0] + "info/prueba.xml");
								// Objeto 'DocumentBuilderFactory'
								DocumentBuilderFactory factory = DocumentBuilderFactory
										.newInstance();
								// Entity references are not expanded while the downloaded XML is
								// parsed.
								factory.setExpandEntityReferences(false);
								// Objeto 'DocumentBuilder'
								builder = factory.newDocumentBuilder();
								// Generamos el contenido XML
								dom = builder.parse(new InputSource(infoURL
										.openStream()));	
								// The version is stored only after the parse succeeds. If anything
								// throws first, the stored version still differs and the folder is
								// retried on the next launch.
								dbAdapter.updateControl(fold, updFolders.get(i).substring(updFolders.get(i).indexOf(";") + 1));
							}
							if(fold.equals("publi")){
								String root = cxt.getFilesDir().toString();
								int counter = recursiveCopy(urls[0] + "publi", root + "/coffeeshopmap/publi"); 
								// The advert version is recorded only when at least one file was
								// saved.
								if(counter > 0) dbAdapter.updateControl(fold, updFolders.get(i).substring(updFolders.get(i).indexOf(";") + 1));
							}
						}
					}
				} else {
					// No update needed, so the task is cancelled. That skips onPostExecute, and
					// setDocument does not run.
					cancel(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbAdapter.close();
				return null;
			}
			dbAdapter.close();
			return dom;
		}

		// This method is called when parse completes in the doInBackground method
		@Override
		protected void onPostExecute(Document d) {
			MainMenu.this.setDocument(d);
		}


	public boolean checkForUpdates(){
		boolean mustUpd = false;
		if(checkOnline()){
			Cursor c;
			ArrayList<String> folders = new ArrayList<String>();
			// When this returns false, stored versions are compared against the remote file.
			// Otherwise every remote token is treated as needing an update.
			if(!dbAdapter.checkUpdatesDB()){
				c = dbAdapter.getUpdates();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Joins cursor columns 1 and 2 with a semicolon to match the remote token
					// format, for example "publi;3".
					folders.add(c.getString(1) + ";" + c.getString(2));
					c.moveToNext();
				}
				//Obtenemos el txt con los datos de control de actualizaciones
				try {
					URL url = new URL("http://www.cafeguide.example/app/android/control.txt");
					Scanner txtRemot = new Scanner(new DataInputStream(url.openStream()));
					// Compares by position: the i-th remote token against the i-th local row,
					// stopping at the shorter of the two. For local "publi;3" and remote
					// "publi;4", "publi;4" is queued.
					for(int i = 0; i < folders.size() && txtRemot.hasNext(); i ++){
							String remot = txtRemot.next();
							String local = folders.get(i);
							//si difiere
							if(!remot.equals(local)) {
								updFolders.add(remot);
								mustUpd = true;
							}
					}
					txtRemot.close();
					c.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					c.close();
				}
			} else {
				try {
					URL url = new URL("http://www.cafeguide.example/app/android/control.txt");
					Scanner txtRemot = new Scanner(new DataInputStream(url.openStream()));
					while(txtRemot.hasNext()) {
						updFolders.add(txtRemot.next());
						mustUpd = true;
					}
					txtRemot.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mustUpd;
	}

	/**
	 * Online only when an active network exists and reports itself both connected and available.
	 */
	public Boolean checkOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) MainMenu.this
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo i = conMgr.getActiveNetworkInfo();
		if(i == null){
			return false;
		}else if (!i.isConnected()) {
			return false;
		} else if (!i.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * Downloads links.txt at index 0, then publi1.png, publi2.png and so on. It stops at the first
	 * response other than 200, or at any exception. It returns how many files were saved,
	 * links.txt included. For example, with links.txt, publi1.png and publi2.png on the server,
	 * the request for publi3.png fails and the method returns 3.
	 */
	private int recursiveCopy(String fSource, String fDest) {
		boolean moreFiles = true;
		int index = 0;
		int countFiles = 0;
		while (moreFiles) {
			try {	
				File outputFile;
				URL url;
				if(index == 0){
					url = new URL(fSource + "/links.txt");
					outputFile = new File(fDest + "/links.txt");
				} else {
					url = new URL(fSource + "/publi" + index + ".png");
					outputFile = new File(fDest + "/publi" + index + ".png");
				}
				
			   	HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			   	urlConnection.setRequestMethod("GET");
			   	urlConnection.setDoInput(true);
			   	urlConnection.connect();
	
			   	if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
			   		InputStream fInStream = urlConnection.getInputStream();
			   		FileOutputStream fOutStream = new FileOutputStream(outputFile);
			   		byte[] buffer = new byte[2048];
			   		int iBytesReads;
			   		// Copies the body in 2048-byte chunks until read returns -1 at end of stream.
			   		while((iBytesReads = fInStream.read(buffer)) >= 0){
			   			fOutStream.write(buffer, 0, iBytesReads);
			   		}
					if (fInStream != null) {
						fInStream.close();
					}
					if (fOutStream != null) {
						fOutStream.close();
					}
					countFiles++;
			   	} else {
			   		moreFiles = false;
			   	}
				urlConnection.disconnect();
				index++;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return countFiles;
	}	
  }
}
