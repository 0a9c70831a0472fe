/*
 * Three modalities with no data or behaviour attached.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

public enum Modalidad {

	Modalidad1, Modalidad2, Modalidad3;
}
