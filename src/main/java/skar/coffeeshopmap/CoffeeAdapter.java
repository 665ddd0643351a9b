/*
 * Binds a list of Coffeeshop objects to rows of the item_lista layout for a fragment's activity.
 * getView reuses a recycled row when its tag holds a ViewHolder, or else inflates one and caches
 * its four child views in a new holder. It then fills the name, location and zone texts and loads
 * a rounded thumbnail from the assets. The thumbnail lookup tries a name-only file, then a file
 * named from the name plus the start of the location, then falls back to a drawable resource.
 */
package skar.coffeeshopmap;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoffeeAdapter extends ArrayAdapter<Coffeeshop>{

	private ArrayList<Coffeeshop> coffees;
	private Activity contexto;
	private LayoutInflater vi;
	/**
	 * Holds the row built by the current getView call; it is reassigned on every call, so its
	 * value only matters inside that call.
	 */
	private View v;

	/**
	 * The fragment must already be attached, because its activity supplies the context, the asset
	 * manager and the inflater kept here.
	 */
	public CoffeeAdapter(Fragment context, int textViewResourceId,ArrayList<Coffeeshop> coffees) {
		super(context.getActivity(), textViewResourceId, coffees);
	    this.contexto = context.getActivity();
	    this.coffees = coffees;
	    vi = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder;
		   v = convertView;

		   // A recycled view whose tag is not a ViewHolder is treated like no view at all, and a
		   // fresh row is inflated.
		   if (v != null && v.getTag() instanceof ViewHolder) {
		        holder = (ViewHolder)v.getTag();
		   } else {
		        v = vi.inflate(R.layout.item_lista, null);
		        holder = new ViewHolder();
		        holder.txtNombre = (TextView)v.findViewById(R.id.nombre);
		        holder.txtLocation = (TextView)v.findViewById(R.id.direccion);
		        holder.txtZona = (TextView)v.findViewById(R.id.zona);
		        holder.imgCoffee = (ImageView)v.findViewById(R.id.foto);
		        v.setTag(holder);
		   }
		   Coffeeshop coffee = coffees.get(position);

		    if (coffee != null) {
		        if (holder.txtNombre != null) {
		           // Each " and " is shown as " & ", e.g. "Cat and Co" is displayed as "Cat & Co".
		           holder.txtNombre.setText(coffee.getName().replace(" and ", " & "));
		        }
		        
		        if(holder.txtLocation != null){
		        	holder.txtLocation.setText(coffee.getLocation());
		        }
		        
		        if(holder.txtZona != null){
		        	holder.txtZona.setText(coffee.getZone());
		        }
		        
		        if (holder.imgCoffee != null) {
		        	try {
						// The file name is the lowercased name with spaces and apostrophes removed
						// and & turned into "and", plus "p_mini.jpg"; e.g. "Cat's & Co" gives
						// imagenes/mini/catsandcop_mini.jpg.
						InputStream is = contexto.getAssets().open("imagenes/mini/"+coffee.getName().toLowerCase().replace(" ", "").replace("'", "").replace("&", "and")+"p_mini.jpg");
						Drawable d = Drawable.createFromStream(is, null);
						is.close();
						holder.imgCoffee.setImageDrawable(new BitmapDrawable(v.getResources(), SharedFunctions.getRoundedCornerBitmap(d, 5)));
					} catch (IOException e) {
						// Fall back to an image name that also includes the start of the location
						try {
			        		// The first four characters of the location are appended, lowercased; a
			        		// shorter location is appended whole.
			        		String archivo = "imagenes/mini/"+coffee.getName().toLowerCase().replace(" ", "").replace("'", "").replace("&", "and")+coffee.getLocation().substring(0,Math.min(4, coffee.getLocation().length())).toLowerCase()+"p_mini.jpg";
							// E.g. name "Cat's & Co" at location "Main Street" tries
							// imagenes/mini/catsandcomainp_mini.jpg.
							InputStream is = contexto.getAssets().open(archivo);
							Drawable d = Drawable.createFromStream(is, null);
							is.close();
							holder.imgCoffee.setImageDrawable(new BitmapDrawable(v.getResources(), SharedFunctions.getRoundedCornerBitmap(d, 5)));
						} catch (IOException f) {
							// When neither asset opens, the row gets the gato2 drawable, so a
							// recycled row does not keep the previous shop's picture.
							holder.imgCoffee.setImageResource(R.drawable.gato2);
						}
					}
		        }
		    }
		return v;
	}
	
	public ArrayList<Coffeeshop> getArrayCoffees(){
		return coffees;
	}
	
	class ViewHolder{
		TextView txtNombre;
		TextView txtLocation;
		TextView txtZona;
		ImageView imgCoffee;
	}
	
	/**
	 * Lists only the top-level "imagenes" asset folder, so assetName must be a bare file name in
	 * that folder, matched exactly; files under imagenes/mini are not seen.
	 */
	public boolean checkIfInAssets(String assetName) {
	   List<String> mapList = null;
	   AssetManager assets = contexto.getAssets();
	   try {
	       mapList =Arrays.asList(assets.list("imagenes"));
	   } catch (IOException e) {
	       e.printStackTrace();
	   }
	   return mapList.contains(assetName);
	}
}
