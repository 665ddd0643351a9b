/*
 * Shows one coffeeshop's details. mostrarDetalle runs after the view exists, because it calls
 * getView(). It loads the record from DBAdapter by id, or by location when one is given. It then
 * fills the name, address, a three-group expandable list, a map with a marker, and a photo from
 * the assets. It stores the loaded coffeeshop and its photo in fields. onTouch later reads the
 * photo to show a larger popup, and onClick reads the record to build the web address it opens.
 */
package skar.coffeeshopmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FragmentDetalle extends Fragment implements View.OnTouchListener, View.OnClickListener {
	
		// Coffeeshop seleccionado
		private Coffeeshop coffee;
		// Base de datos de los coffeeshops
		private DBAdapter database;
		//Campos del layout
		private TextView txtNombre;
		private TextView txtCalle;
		private ImageView imgFoto;
		private TextView txtInfo;
		private Drawable Foto;
		private ExpandableListView listView;
		private GoogleMap mMap;
		private String[] coord;
	 	
		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		    return inflater.inflate(R.layout.fragment_detalle, container, false);
		  }
		  
		  /**
		   * Exactly one lookup is used: the location string wins when it is non-null, otherwise
		   * the numeric id is used. The database is opened only for that lookup and closed
		   * straight after.
		   */
		  public void mostrarDetalle(int idCoffee, String loc){			  
				// Abrir la base de datos de los coffeeshops
				database = new DBAdapter(this);
				database.open();
				// Obtenemos el coffeeshop             
				if (loc == null) coffee = database.GetCoffee(idCoffee);
				else coffee = database.GetCoffee(loc);
				database.close();
			  
			    ArrayList<String> groups= new ArrayList<String>(); // to store the group Names
			    ArrayList<ArrayList<String>> children= new ArrayList<ArrayList<String>>();
			    // The adapter is built over the same groups and children lists that are filled
			    // below, so the items added afterwards are what it shows.
			    ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity().getBaseContext(), groups, children);
			    
			    groups.add("Description");
			    groups.add("Weed - " + coffee.getWprice());
			    groups.add("Hash - " + coffee.getHprice());
			    
			    adapter.addItem(coffee,"Description");
			    adapter.addItem(coffee,"Weed - " + coffee.getWprice());
			    adapter.addItem(coffee,"Hash - " + coffee.getHprice());
		        
			    //Relacionamos las variables con los campos del layout
			 	txtNombre=(TextView)getView().findViewById(R.id.txtNombre);
				txtCalle=(TextView)getView().findViewById(R.id.txtCalle);
				listView=(ExpandableListView)getView().findViewById(R.id.expListView);
				txtInfo=(Button)getView().findViewById(R.id.txtInfo);
				imgFoto=(ImageView)getView().findViewById(R.id.imageView1);
				
				//Indicadores de los expandable
				listView.setIndicatorBounds(345, 375);
				
				txtInfo.setOnClickListener(this);
				imgFoto.setOnTouchListener(this);
				
				// Splits the coordinate string at its first comma. For "52.37,4.89" this gives
				// "52.37" and ",4.89", and the next line strips the comma from the second part.
				// The string must contain a comma: with none, indexOf returns -1 and substring(0,
				// -1) throws.
				coord = new String[]{coffee.getCoord().substring(0, coffee.getCoord().indexOf(",")), coffee.getCoord().substring(coffee.getCoord().indexOf(","))};
				coord[1] = coord[1].replace(",", "");
				
				//Obtenemos el mapa de googlemaps
				getMapa(coord);
								
				//Datos del coffeeshop
				txtNombre.setText(coffee.getName().replace(" and ", " & ")); //Nombre
				txtCalle.setText(coffee.getLocation()); //Dirección
				listView.setAdapter(adapter);
				//Obtenemos la foto del coffeeshop
				try{
					Context contexto = getView().getContext();
					// First asset name tried: the name lowercased, with spaces and apostrophes
					// removed, "&" turned into "and", and "p.jpg" appended. For example, "Joe's
					// Place" becomes "imagenes/joesplacep.jpg".
					InputStream is = contexto.getAssets().open("imagenes/" + coffee.getName().toLowerCase().replace(" ", "").replace("'","").replace("&", "and") + "p.jpg");
					Foto = Drawable.createFromStream(is, null);
					is.close();
					imgFoto.setImageDrawable(new BitmapDrawable(getResources(), SharedFunctions.getRoundedCornerBitmap(Foto, 5)));
				} catch (IOException e1) {
					
					try{
						Context contexto = getView().getContext();
						// Second try after the first file is not found. It inserts up to the first
						// four characters of the location, lowercased, before "p.jpg". For
						// example, location "Main St 5" gives "joesplacemainp.jpg". Math.min keeps
						// substring valid for locations shorter than four characters.
						String archivo = "imagenes/" + coffee.getName().toLowerCase().replace(" ", "").replace("'","").replace("&", "and") + coffee.getLocation().substring(0, Math.min(4, coffee.getLocation().length())).toLowerCase() + "p.jpg";
						InputStream is = contexto.getAssets().open(archivo);
						Foto = Drawable.createFromStream(is, null);
						is.close();
						imgFoto.setImageDrawable(new BitmapDrawable(getResources(), SharedFunctions.getRoundedCornerBitmap(Foto, 5)));
					} catch (IOException e2) {
						// Foto is also set to the default image, so the popup in onTouch still has
						// a drawable when neither asset exists.
						Foto = getResources().getDrawable(R.drawable.gato2);
						imgFoto.setImageResource(R.drawable.gato2);
					}
				}
		  }
		  
		  /**
		   * The map is fetched and set up only while mMap is null, so later calls do not add a
		   * second marker or move the camera again. The marker and camera use coffee.getLatLng(),
		   * so coffee must already be loaded.
		   */
		  public void getMapa(String latlng[]){
			  //Obtenemos el mapa
			  if (mMap == null) {
				  mMap = ((SupportMapFragment) getActivity().getSupportFragmentManager().
			                findFragmentById(R.id.mapDetalle)).getMap();
			  		if (mMap != null) {
			  			mMap.setMyLocationEnabled(true);
	  					mMap.addMarker(new MarkerOptions().position(coffee.getLatLng()).title(coffee.getName()).snippet(coffee.getLocation()).
	  							icon(BitmapDescriptorFactory.fromResource(R.drawable.gato2_ic)));
	  				// Centres on the coffeeshop at zoom level 13.
	  				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(coffee.getLatLng(), 13); 
				  	mMap.moveCamera(cu);
			  		}
			  }
		    }
		  
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		      if (v.getId() == R.id.imageView1) {
		          // Only the initial press opens the popup, so one tap does not open a window for
		          // each later move or release event.
		          if (event.getAction() == MotionEvent.ACTION_DOWN){
		        	  	//Creamos el popup para ver la imagen grande
		        	  	LayoutInflater layoutInflater = (LayoutInflater)getView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	  	final View popupView = layoutInflater.inflate(R.layout.popup, null);
		        	  	final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        	  	ImageView FotoGrande=(ImageView)popupView.findViewById(R.id.fotogrande);
		        	    // Uses the Foto stored by mostrarDetalle, with a corner radius of 10
		        	    // instead of the 5 used for the thumbnail.
		        	    FotoGrande.setImageDrawable(new BitmapDrawable(getResources(), SharedFunctions.getRoundedCornerBitmap(Foto, 10)));
		        	  	
		        	    // Anchors the popup below the thumbnail, shifted 50 pixels right and 30
		        	    // pixels up.
		        	    popupWindow.showAsDropDown(imgFoto, 50, -30);
		        	  	FotoGrande.setOnClickListener(new View.OnClickListener(){
		        	            @Override
		        	            public void onClick(View v) {
		        	                popupWindow.dismiss();
		        	            }});
		            }
		        }
		      // Returning false leaves the touch event unconsumed for any other handlers.
		      return false;
		    }

		@Override
		public void onClick(View v) {
			//Pulsamos el boton de ver mas info y nos lleva a la web de cada coffeeshop
			if (v.getId() == R.id.txtInfo) {
				// Builds the page address from the zone (lowercased and trimmed) and the name
				// (lowercased, trimmed, with spaces removed).
				Intent intent = new Intent(Intent.ACTION_VIEW,
					    Uri.parse("http://www.cafeguide.example/coffeeshops/" + coffee.getZone().toLowerCase().trim() + "/" + coffee.getName().toLowerCase().trim().replace(" ","") + "/index.html"));
					startActivity(intent);
			}
		}
}
