package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * <p>
 * <b>Clase:</b> UTF8Control
 * </p>
 * <p>
 * <b>Descripción:</b> Control de ResourceBundle que lee los ficheros .properties en UTF-8, para
 * que los textos con acentos lleguen intactos.
 * </p>
 */
public class UTF8Control extends ResourceBundle.Control
{

  /**
   * 
   * Crea el bundle leyendo el fichero .properties como UTF-8; los demas formatos siguen el
   * comportamiento por defecto.
   * 
   * @return el bundle, o null si no existe el recurso
   */
  @Override
  public ResourceBundle newBundle( String baseName, Locale locale, String format, ClassLoader loader, boolean reload )
      throws IllegalAccessException, InstantiationException, IOException
  {
    if ( !"java.properties".equals( format ) )
    {
      return super.newBundle( baseName, locale, format, loader, reload );
    }
    String nombreRecurso = toResourceName( toBundleName( baseName, locale ), "properties" );
    // Sin caducidad de la cache (la de por defecto) nunca se recarga: basta leer el recurso.
    InputStream stream = loader.getResourceAsStream( nombreRecurso );
    if ( stream == null )
    {
      return null;
    }
    try ( Reader reader = new InputStreamReader( stream, StandardCharsets.UTF_8 ) )
    {
      return new PropertyResourceBundle( reader );
    }
  }

}
