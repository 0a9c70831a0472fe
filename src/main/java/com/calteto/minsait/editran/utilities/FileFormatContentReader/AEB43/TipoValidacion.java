/*
 * Estricta enables extra checks such as dates and references; Permisiva relaxes some of them.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

public enum TipoValidacion {

	Estricta,

	Permisiva;

}
