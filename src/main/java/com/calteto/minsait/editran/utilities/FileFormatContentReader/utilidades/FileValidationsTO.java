package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

/**
 * <p>
 * <b>Clase:</b> FileValidationsTO
 * </p>
 * <p>
 * <b>Descripción:</b> Resultado de una validación del fichero leido; DatosLeidos guarda la lista
 * de ellas.
 * </p>
 */
public class FileValidationsTO
{
}
