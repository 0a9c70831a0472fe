package com.calteto.minsait.editran.utilities.FileFormatContentReader.FicherosXML;

/**
 * <p>
 * <b>Clase:</b> LecturaTRF
 * </p>
 * <p>
 * <b>Descripción:</b> Lectura de ficheros XML de transferencias. Por ahora solo da nombre a la
 * categoria de log que comparten los lectores de ficheros (LecturaAEB43).
 * </p>
 */
public class LecturaTRF
{
}
