/*
 * Lists coffeeshops sorted by name. The list is all of them, or only those in the zone passed as
 * the "filtro" argument. Tapping a row opens DetalleActivity with that coffeeshop's id.
 */
package skar.coffeeshopmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Comparator;

public class FragmentListado extends Fragment implements AdapterView.OnItemClickListener {

	private ListView lstListado;
	private DBAdapter miBBDDHelper;
	private ArrayList<Coffeeshop> CoffeeList;
	CoffeeAdapter adapt;
	String zona;
	
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_lista, container, false);
	  }
	  @Override
	  public void onActivityCreated(Bundle state) {
	    super.onActivityCreated(state);
	    // The helper is opened here and closed only after the list has been read and the adapter
	    // set up.
	    miBBDDHelper = new DBAdapter(this);
		//Abrir y cerrar la base de datos
		miBBDDHelper.open();

		//Obtener el filtro seleccionado en el menu anterior
		Bundle args = getArguments(); 
		zona=null;
		// zona stays null both when no arguments were set and when they lack a "filtro" key.
		// Either case lists every coffeeshop.
		if (args != null) zona= args.getString("filtro");
		
		//Si no hay filtro salen todos los cafetos sino, los de la zona indicada en el filtro				
		if (zona == null) CoffeeList = miBBDDHelper.GetCoffees();
		else CoffeeList = miBBDDHelper.GetCoffeesZ(zona);
		
		lstListado=(ListView)getView().findViewById(R.id.LstListado);

		adapt = new CoffeeAdapter(this,R.layout.fragment_lista, CoffeeList);
		// Orders rows by String.compareTo on the names, which is case-sensitive, so uppercase
		// initials sort before lowercase ones.
		adapt.sort(new Comparator<Coffeeshop>(){
			@Override
		    public int compare(Coffeeshop first, Coffeeshop second) {
		        return first.getName().compareTo(second.getName());
		    }});
		lstListado.setAdapter(adapt);
		lstListado.setOnItemClickListener(this);
		miBBDDHelper.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		// Reads the row from the adapter rather than CoffeeList, so the position matches the
		// sorted order on screen.
		Coffeeshop coffee = adapt.getItem(position);
		int value = coffee.getID();
		//Creamos el bundle
		Bundle sendBundle = new Bundle();
		// The id travels under the key "value" in the intent extras.
		sendBundle.putInt("value", value);
		//Creamos el Intent
		Intent i = new Intent(lstListado.getContext(),DetalleActivity.class);
		i.putExtras(sendBundle);
		startActivity(i);
	}
}
