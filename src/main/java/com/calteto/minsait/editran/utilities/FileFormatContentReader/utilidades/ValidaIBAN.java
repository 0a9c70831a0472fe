package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

/**
 * <p>
 * <b>Clase:</b> ValidaIBAN
 * </p>
 * <p>
 * <b>Descripción:</b> Clase que contiene el método para validar si una string es un IBAN con formato correcto
 * </p>
 */
public final class ValidaIBAN
{
  /*
   * ==============================================
   * Atributos de la clase
   * ==============================================
   */
  private static final int IBAN_MIN_SIZE = 15;

  private static final int IBAN_MAX_SIZE = 34;

  private static final long IBAN_MAX = 999999999L;

  private static final long IBAN_MODULUS = 97L;


  /*
   * ==============================================
   * Metodos
   * ==============================================
   */

  /**
   * 
   * Valida un {@code String} como cuenta IBAN con formato correcto
   * 
   * @param iban IBAN a validar
   * 
   * @return true si tiene formato de cuenta IBAN valida; false en caso contrario
   */
  public static boolean validaIBAN( String iban )
  {
    // iban must not be null. Only outer spaces are trimmed; an inner space gives -1 from
    // getNumericValue and the check fails.
    String trimmed = iban.trim();
    if ( trimmed.length() < IBAN_MIN_SIZE || trimmed.length() > IBAN_MAX_SIZE )
    {
      return false;
    }
    // The first four characters are moved to the end before the mod-97 check, so "ES91..." is
    // checked as "...ES91".
    String reformat = trimmed.substring( 4 ) + trimmed.substring( 0, 4 );
    long total = 0;
    for ( int i = 0; i < reformat.length(); i++ )
    {
      int charValue = Character.getNumericValue( reformat.charAt( i ) );
      if ( charValue < 0 || charValue > 35 )
      {
        return false;
      }
      // Letters map to 10..35, in either case, and shift the total by two digits; digits shift it
      // by one. For example, a total of 12 followed by B (11) gives 1211.
      total = ( charValue > 9 ) ? total * 100 + charValue : total * 10 + charValue;
      if ( total > IBAN_MAX )
      {
        // Reducing modulo 97 keeps the remainder unchanged and keeps the total small enough not to
        // overflow a long. For example, 1000000000 becomes 34.
        total = total % IBAN_MODULUS;
      }
    }
    // A remainder of 1 means the check digits agree with the rest of the account.
    return ( total % IBAN_MODULUS == 1 );
  }

}
