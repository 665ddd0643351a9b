/*
 * Reads the int "value" and the string "Location" from the starting intent's extras and passes
 * them to the FragmentDetalle declared in the activity_detalle layout.
 */
package skar.coffeeshopmap;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class DetalleActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detalle);
		
		Bundle receiveBundle = this.getIntent().getExtras();
		int receiveInt = receiveBundle.getInt("value");
		String receiveString = receiveBundle.getString("Location");

		FragmentDetalle detalle = (FragmentDetalle) getSupportFragmentManager().findFragmentById(R.id.FrgDetalle);
		detalle.mostrarDetalle(receiveInt, receiveString);
	}

}
