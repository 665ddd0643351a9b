package skar.coffeeshopmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class Mapa extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener{

    private GoogleMap mMap;

    //Objecto para acceder a la base de datos
    private DBAdapter miBBDDHelper;
    //Array que contendrá las coffeeshops de la zona a mostrar en el mapa
    private ArrayList<Coffeeshop> CoffeeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        final Intent i = getIntent();
        final Bundle b = i.getExtras();

        setUpMapIfNeeded();

        //Abrimos la BBDD
        miBBDDHelper = new DBAdapter(this);
        miBBDDHelper.open(); //Open the DB
        //Obtenemos las coffee shops de la zona seleccionada en un array list.
        //Antes comprobamos si se ha seleccionado "All zones" o sólo una zona
        if(b.getString("filtro").contains("All zones")) CoffeeList = miBBDDHelper.GetCoffees();
        else CoffeeList = miBBDDHelper.GetCoffeesZ(b.getString("filtro"));

        MapsInitializer.initialize(this.getApplicationContext());

        addMarkers();
        // The list is fully read before closing the database; markers keep only copies of name,
        // location and position.
        miBBDDHelper.close();

    }


    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // getMap() may return null when the map is not ready, so addMarkers() would then throw
            // on mMap.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                // Registering this activity routes info window clicks to onInfoWindowClick.
                mMap.setOnInfoWindowClickListener(this);
            }
        }
    }


    //Añadimos todos los coffee shop al mapa con sus respectivos marcadores
    private void addMarkers() {
        // An empty list adds no markers and leaves the map blank.
        for (Coffeeshop c : CoffeeList) {
            mMap.addMarker(new MarkerOptions()
                    .position(c.getLatLng())
                    .title(c.getName())
                    .snippet(c.getLocation())

                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gato2_ic) ));
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        //When user clicks on info window is passed to details view
        String value = marker.getSnippet();
        //Send info
        Bundle sendBundle = new Bundle();
        // The snippet, which holds the coffee shop's location, is the only key passed to the
        // detail view, so two shops with the same location cannot be told apart there.
        sendBundle.putString("Location", value);
        //Send results to other activity with bundle
        Intent i = new Intent(this, DetalleActivity.class);
        i.putExtras(sendBundle);
        startActivity(i);
    }


}
