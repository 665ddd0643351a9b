/*
 * Holds one coffeeshop's fields as strings plus two string lists. It is filled either through the
 * full constructor or, as DBAdapter does, through the empty constructor and the setters. getLatLng
 * turns the stored coordinate text into a map position, and setWeeds and setHashs split a combined
 * text into list items.
 */
package skar.coffeeshopmap;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Coffeeshop {

	private int ID;
	private String Name;
	private String Location;
	private String Description;
	private String Zone;
	private String Coord;
	/**
	 * The no-argument constructor starts both lists empty; the full constructor stores the
	 * caller's list objects themselves.
	 */
	private ArrayList<String> Weeds;
	private ArrayList<String> Hashs;
	private String Wprice;
	private String Hprice;
	
	/**
	 * Every string starts empty rather than null, so getters return "" for fields whose setters
	 * were never called.
	 */
	public Coffeeshop(){
		ID = 0;
		Name = "";
		Location = "";
		Description = "";
		Zone = "";
		Coord = "";
		Weeds = new ArrayList<String>();
		Hashs = new ArrayList<String>();
		Wprice = "";
		Hprice ="";
	}
	
	public Coffeeshop(int idID, String idName, String idLocation, String idDescription, String idZone, String idCoord, ArrayList<String> idWeeds, ArrayList<String> idHashs, String idWprice, String idHprice){
		ID = idID;
		Name = idName;
		Location = idLocation;
		Description = idDescription;
		Zone = idZone;
		Coord = idCoord;
		Weeds = idWeeds;
		Hashs = idHashs;
		Wprice = idWprice;
		Hprice = idHprice;
	}

	/*
	 ***************************************************************GETTERS***************************************************************
	 */
	
	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getLocation() {
		return Location;
	}
	
	public String getZone() {
		return Zone;
	}

	public String getDescription() {
		return Description;
	}

	public String getCoord() {
		return Coord;
	}
	
	// Coord is stored as "lng,lat"
	public LatLng getLatLng() {
		// Lat is the text after the first comma and Lng the text before it; e.g. "4.9,52.4" gives
		// Lat 52.4 and Lng 4.9. Text without a comma makes substring throw
		// StringIndexOutOfBoundsException.
		Double Lat = Double.parseDouble(getCoord().substring(getCoord().indexOf(",")).replace(",", ""));
		Double Lng = Double.parseDouble(getCoord().substring(0,getCoord().indexOf(",")));
		return new LatLng(Lat, Lng);
	}
	
	public ArrayList<String> getWeeds() {
		return Weeds;
	}

	public ArrayList<String> getHashs() {
		return Hashs;
	}
	
	public String getWprice(){
		return Wprice;
	}
	
	public String getHprice(){
		return Hprice;
	}
	
	/*
	****************************************************************SETTERS**************************************************************
	*/
	
	public void setID(int id){
		ID = id;
	}
	
	public void setName(String name){
		Name = name;
	}
	
	public void setLocation(String location){
		Location = location;
	}
	
	public void setZone(String zone){
		Zone = zone;
	}
	
	public void setDescription(String description){
		Description = description;
	}
	
	public void setCoord(String coord){
		Coord = coord;
	}
	
	/**
	 * Appends to the list rather than replacing it: " y " counts as a separator like a comma, so
	 * "A, B y C" adds A, B and C. An empty text adds one empty item, and a second call adds to the
	 * first call's items.
	 */
	public void setWeeds(String weeds){
		weeds = weeds.replace(" y ", ",");
		String [] datos = weeds.split(",");
		for (int i=0;i < datos.length; i++){
			Weeds.add(datos[i].trim());
		}
	}
	
	/**
	 * Splits the same way as setWeeds, but into the hash list.
	 */
	public void setHashs(String hashs){
		hashs = hashs.replace(" y ", ",");
		String [] datos = hashs.split(",");
		for (int i=0;i < datos.length; i++){
			Hashs.add(datos[i].trim());
		}
	}
	
	public void setWprice(String wprice){
		Wprice = wprice;
	}
	
	public void setHprice(String hprice){
		Hprice = hprice;
	}
}
