package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros.DatosLeidos;

import java.util.Collections;
import java.util.List;

/**
 * Lets callers iterate over a possibly null list without a null check.
 */
public class SafeList {
	
	/**
	 * 
	 * Devuelve la lista recibida o una lista vacia si es null.
	 * 
	 * @param list
	 *            listado de String
	 * 
	 * @return lista la misma lista recibida o una vacia si viene null
	 */
	public static List<String> safeListString( List<String> list )
	{
		// The empty list is immutable, so adding to the returned value throws
		// UnsupportedOperationException when the input was null. A non-null input is returned as
		// the same instance.
		return list == null ? Collections.emptyList() : list;
	}
	/**
	 * 
	 * Devuelve la lista recibida o una lista vacia si es null.
	 * 
	 * @param list
	 *            listado de objetos Pago
	 * 
	 * @return lista la misma lista recibida o una vacia si viene null
	 */
	public static List<DatosLeidos.Pago> safeListPago( List<DatosLeidos.Pago> list )
	{
		return list == null ? Collections.emptyList() : list;
	}

	/**
	 * 
	 * Devuelve la lista recibida o una lista vacia si es null.
	 * 
	 * @param list
	 *            listado de movimientos extraidos en el parser
	 * 
	 * @return lista la misma lista recibida o una vacia si viene null
	 */
	public static List<DatosLeidos> safeListDatosLeidos( List<DatosLeidos> list )
	{
		return list == null ? Collections.emptyList() : list;
	}
	
	public SafeList() {
	}

}
