package Modelo;

import Comun.Excepcion;
import Comun.Utiles;

import Segur.Firma;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Scanner;

/** <b>Licencia Versión 2 (con firma)</b>.<br>
 *
 * La clave de firma se compone con
 * <div><code>[idLIC][expires]</code></div>
 * 
 * <p>usada en {@link Modelo.LicV2#genClave()}
 */
public class LicV2 extends Licencia {

  protected static final String IDfmt = "%2.2s.%.3s.%.9s.%.15s";
  protected static final String SERIEfmt = ".%d.lic%s";
  private static final String NOMBREfmt = IDfmt + SERIEfmt;
  public static final String SUFctrl = "C";

  private static final String SEPnom = "\\.";
  private static final int PRODpos = 0;
  private static final int NumSECpos = 4;
  
  //Token fmt: ////////////////////////////////////////////////////////////

  public static final String ENTGEN = "*";


  // Fichero...............////////////////////////////////////////////////////
  private String idLIC;


  // LOCALES:..............////////////////////////////////////////////////

  private ArrayList<EntLocal> locales = new ArrayList<>();  

  public class EntLocal {

    String codLocal;
    String expires = "00-00-0000";
    ArrayList<Feature> features = new ArrayList<>();
    ArrayList<EntRemota> remotos = new ArrayList<>();

    public EntLocal() {
    }

    public String getCodLocal() {
      return codLocal;
    }

    public void setCodLocal(String codLocal) {
      this.codLocal = codLocal;
    }

    public String getExpires() {
      return expires;
    }

    public void setExpires(String expires) {
      this.expires = expires;
    }

    public ArrayList<Feature> getFeatures() {
      return features;
    }

    public void setFeatures(ArrayList<Feature> features) {
      this.features = features;
    }

    public ArrayList<EntRemota> getRemotos() {
      return remotos;
    }

    public void setRemotos(ArrayList<EntRemota> remotos) {
      this.remotos = remotos;
    }

    @Override
    public String toString() { return codLocal; }
  }

  // REMOTOS: ..................////////////////////////////////////////////////

  public class EntRemota {

    String codRemoto;
    String expires = "00-00-0000";
    ArrayList<Feature> features = new ArrayList<>();

    public EntRemota() {
    }

    public String getCodRemoto() {
      return codRemoto;
    }

    public void setCodRemoto(String codRemoto) {
      this.codRemoto = codRemoto;
    }

    public String getExpires() {
      return expires;
    }

    public void setExpires(String expires) {
      this.expires = expires;
    }

    public ArrayList<Feature> getFeatures() {
      return features;
    }

    public void setFeatures(ArrayList<Feature> features) {
      this.features = features;
    }

    @Override
    public String toString() { return codRemoto; }

  }

  // MÉTODOS........../////////////////////////////////////////////////////

  /**
   * Construye un objeto vacío para ser cargado desde una aplicación  
   */
  public LicV2() {}
  
  /**
   * Carga los datos de la Licencia desde un fichero de Licencia.
   */
  public LicV2(File lic) throws Excepcion {

    try {

      sc = new Scanner(lic);

      scanServidor();

      scanVersion();

      scanCaducidad();

      String toklin = scanFeatsGen();

      if ( ! toklin.equals("COD_LOCAL") )
        throw new Excepcion(Excepcion.Tp.ERROR, "Token <"+toklin+">; Esperado: COD_LOCAL", getClass());

      toklin = scanLocal();

      if ( ! toklin.equals("SIGNATURE") && ! toklin.isEmpty() )
        throw new Excepcion(Excepcion.Tp.ERROR, "Token <"+toklin+">; Esperado FF o Firma", getClass());
      
      if ( toklin.equals("SIGNATURE") )
        firmada = Firma.validaFic( lic, genClave() );

    } catch (Exception e) {

      throw new Excepcion( Excepcion.Tp.ERROR, "Cargando Datos Licencia", e, getClass() );

    } finally {

      sc.close();
    }
    
    logDatosCab();
  }

  /** Lee el siguiente token válido.<br>
   * Si el token son caracteres 0xFFFD, salta el resto de la línea.
   *
   * @return siguiente token
   */
  private String nextOK() {

    String tok = sc.next();

    if (tok.equals("\uFFFD\uFFFD\uFFFD")) {
      sc.nextLine();
      tok = sc.next();
    }

    return tok;
  }

  /** Leer Token significativo.
   * @param tokOK Token a comprobar.
   * @throws Excepcion Si el siguiente token es distinto del deseado
   */
  private void chkNextTok( String tokOK ) throws Excepcion {

    String tok = nextOK();
    if ( ! tok.equals(tokOK) )
      throw new Excepcion(Excepcion.Tp.ERROR, "Token <"+tok+">; Esperado: "+tokOK, getClass());
  }

  @Override
  protected void scanServidor() throws Excepcion {

    chkNextTok("SERVER");
    super.scanServidor();
  }

  /** Leer token <b>VERSION</b> y valor. */
  private void scanVersion() throws Excepcion {

    chkNextTok("VERSION");
    version = sc.next();
  }
  /** Leer token <b>EXPIRES</b> y valor. */
  private void scanCaducidad() throws Excepcion {

    chkNextTok("EXPIRES");
    expires = sc.next();
  }

  /** Lee definiciones de Locales empezando por el siguiente token.
   * @return Token siguiente al último leído.
   */
  private String scanLocal() throws Excepcion {
    
    EntLocal loc = new EntLocal();
    
    loc.codLocal = sc.next();
    String toklin = sc.next();
    if ( toklin.equals("EXPIRES") ) {
      loc.expires = sc.next();
      toklin = sc.next();
    }
    
    if ( toklin.equals("FEATURE") )
      toklin = scanFeatsEnt( loc.features, false );
    
    if ( ! toklin.equals("COD_REMOTO") )
      throw new Excepcion(Excepcion.Tp.ERROR, "Token <"+toklin+">; Esperado: COD_REMOTO", getClass());
    
    toklin = scanRemoto( loc.remotos );
    
    locales.add(loc);
    
    if ( toklin.equals("COD_LOCAL") )
      toklin = scanLocal();
    
    return toklin;
  }
  
  /** Lee definiciones de Remotos empezando por el siguiente token.
   * @param rems
   * @return Token siguiente. Vacío si llega al EOF
   */
  private String scanRemoto(ArrayList<EntRemota> rems) {

    EntRemota rem = new EntRemota();
    rem.codRemoto = sc.next();

    if ( ! sc.hasNext() )
      return "";
    String toklin = sc.next();

    if ( toklin.equals("EXPIRES") ) {
      rem.expires = sc.next();
      if ( ! sc.hasNext() )
        return "";
      toklin = sc.next();
    }

    if ( toklin.equals("FEATURE") )
      toklin = scanFeatsEnt( rem.features, true );

    rems.add( rem );

    if ( toklin.equals("COD_REMOTO") )
      toklin = scanRemoto( rems );

    return toklin;
  }

  /**
   * Lee funcionalidades empezando por el siguiente token. Se supone que ya se
   * ha leído el primer token <b>FEATURE</b> en scanLocal() o scanRemoto()
   *
   * @param feats
   * <br>&nbsp; Funcionalidades leídas.
   * @param chkFF
   * <br>&nbsp; El fichero puede terminar al final de la feature
   * @return
   * <br>&nbsp; Token utilizado para terminar de leer las funcionalidades.
   * <p>Puede ser de tipo COD_REMOTO o COD_LOCAL, o vacío si llega al EOF
   */
  private String scanFeatsEnt(ArrayList<Feature> feats, boolean chkFF) {

    String tok;
    do {
      feats.add( scanFeature() );
      if ( chkFF && ! sc.hasNext() ) return "";
    } while ((tok = nextOK()).equals("FEATURE"));
    
    return tok;
  }

  /**
   * Lee funcionalidades Generales empezando por el siguiente token, que
   * debe ser <b>FEATURE</b>
   * 
   * @return Token utilizado para terminar de leer las funcionalidades.
   * Puede ser de tipo COD_LOCAL
   *
   * @throws Excepcion
   * Si el primer token no es FEATURE
   */
  private String scanFeatsGen() throws Excepcion {

    chkNextTok("FEATURE");

    String tok;

    do {
      scanFeatureGen();
    } while ((tok = nextOK()).equals("FEATURE"));
    
    return tok;
  }

  /**
   * Lee los datos de una feature empezando por el siguiente token <br>
   * y la añade al array adecuado.
   */
  private void scanFeatureGen() throws Excepcion {

    Feature feat = scanFeature();

    switch (feat.nombre) {

      case "idLic": idLIC     = feat.valor; break;
      case "os":    SO        = feat.valor; break;

      default:      features.add( feat );
    }

  }

  /**
   * Lee los datos de una feature empezando por el siguiente token <br>
   * En la feature se almacena el nombre, el valor y la caducidad (si la tuviere).
   *
   * @return
   * <br>&nbsp; Feature leida
   */
  private Feature scanFeature() {

    Feature feat = new Feature( sc.next(), sc.next() );

    if ( sc.findInLine("EXPIRES") != null )
      feat.caducidad = sc.next();

    return feat;
  }

  /**
   * Genera el nombre del Fichero a partir de los valores de la Lic.
   * Utiliza el método foto() para obtener el primer Local.
   */
  @Override
  public String genNombre() {

    String local = foto();
    
    String cualif = "";
    if ( multiple   ) cualif = cualif.concat( "M" );
    if ( flotante   ) cualif = cualif.concat( "F" );
    if ( backup  ) cualif = cualif.concat( "B" );
    
    if ( cualif.isEmpty() ) cualif = "N";

    String idLic = String.format(IDfmt, producto, cualif, local, server );
    return idLic + String.format(SERIEfmt, genSec( idLic ), controlada? SUFctrl : "");

  }

  /** Obtiene el Local a partir del cual se compone el nombre de la Licencia.
   * <br>Devuelve el código del primer Local, o "open" si algún código
   * no tiene de 1 a 9 caracteres en [0-9A-Z].
   * <ul>
   * <li>Marca flotante si no se especifica ningún HostID</li>
   * <li>Marca multiple si el Array de Locales tuviere más de un Local</li>
   * </ul>
   *
   * @return el código del Local
   */
  private String foto() {

    flotante = hostIDs == null;

    String ret = null;
    for (EntLocal loc : locales) {
      String cod = loc.getCodLocal();
      if ( ! Utiles.validaStr( cod,"[0-9A-Z]{1,9}" ) )
        return "open";
      if ( ret == null )
        ret = cod;
    }
    
    multiple = locales.size()>1;

    return ret;
  }

  /**
   * Genera el número de secuencia para el fichero de Licencia,
   * a partir de los ficheros ya generados con el mismo identificador.
   *
   * @return
   * Mayor secuencia encontrada más uno
   *
   * @param idLic
   * <br>&nbsp; Identificador anterior a número de secuencia
   */
  protected static int genSec( String idLic ) {

    int sec = 0;
    
    for ( String fic : new File( Conf.DIRLICSv2 ).list() ) {
      if ( fic.contains(idLic) ) {
        int s = nomGetSec(fic);
        if ( s > sec )
          sec  = s;
      }
    }

    return sec+1;
  }

  public static int nomGetSec(String nomfic) {
    return Integer.valueOf( nomfic.split(SEPnom)[NumSECpos] );
  }

  public static String nomGetProd(String nomfic) {
    return nomfic.split(SEPnom)[PRODpos];
  }

  /**
   * Genera el Fichero de Licencia. El nombre del fichero se usa como
   * <i>idLIC</i>
   */
  @Override
  public File toFile(String nomFic) throws Exception {

    File fd = new File(nomFic);
    
    try {

      idLIC = fd.getName();

      setFtInterna("os",    SO);
      setFtInterna("idLic", idLIC);

      bw = new BufferedWriter(new FileWriter(fd));

      wrDatGen();

      wrEntidades();

    } catch (Exception e) {

      throw new Excepcion( Excepcion.Tp.ERROR, "Generando fichero Licencia", e, getClass() );

    } finally {

      bw.close();
    }
    
    licGenerada = nomFic;

    return fd;
  }

  /**
   * Vuelca al fichero de salida los datos generales.
   * Tokens incluidos:
   * <ul>
   * <li>SERVER server [ hostID1;hostID2 ...]</li>
   * <li>VERSION versión</li>
   * <li>EXPIRES caducidad</li>
   * <li>FEATURE feature</li>
   * </ul>
   */
  private void wrDatGen() throws Exception {

    bw.write( tk("SERVER") + server );
    if ( hostIDs!=null ) {
      bw.write(" ");
      for (String id : hostIDs)
        bw.write( id +";" );
    }
    bw.newLine();

    bw.write( tk("VERSION") + version );
    bw.newLine();

    bw.write( tk("EXPIRES") + expires );
    bw.newLine();

    for (Feature ft : features)
      wrFeature( ft );
  }

  private void wrEntidades( ) throws Exception {
    
    for( EntLocal loc : locales ) {
      
      bw.write( tk("COD_LOCAL") + loc.codLocal );
      bw.newLine();
      
      bw.write( tk("EXPIRES") + loc.expires );
      bw.newLine();
      
      for( Feature ft : loc.features )
        wrFeature(ft);
      
      for( EntRemota rem : loc.remotos ) {
        
        bw.write( tk("COD_REMOTO") + rem.codRemoto );
        bw.newLine();
        
        bw.write( tk("EXPIRES") + rem.expires );
        bw.newLine();

        for (Feature ft : rem.features)
          wrFeature( ft );
      }
    }
  }
  
  /**
   * Vuelca al fichero de salida la Feature recibida.
   * Utiliza la privada {@link #tk} para componer cada token.
   * 
   * @param ft Feature a volcar
   * 
   * @throws Exception 
   */
  private void wrFeature(Feature ft) throws Exception {

    bw.write( tk("FEATURE") + tk(ft.nombre) + ft.valor );
    if ( ft.caducidad != null )
      bw.write(" " + tk("EXPIRES") + ft.caducidad);
    bw.newLine();
  }
  
  private static String tk( String s ) {
    return s+" ";
  }

  /**
   * Genera la clave para firmar la licencia.
   * Se utiliza el hashCode ( en hexadecimal ) del identificador
   * de Licencia más el campo <i>{@link #expires}</i>
   * @return
   * <br>&nbsp; Clave de firmado
   */
  @Override
  public String genClave() {

    return String.format("%H", idLIC+expires);
  }

  /**
   * Firma el fichero generado con la clave extraída de la información de
   * cabecera del fichero generado.
   * @see #genClave() 
   */
  @Override
  public void firmar() throws Excepcion {

    Firma.firmaFic( new File( licGenerada ), genClave() );
  }
  
  /**
   * Añade una Feature a las features generales de la clase.
   * @param nom Nombre de la Feature.
   * @param val Valor de la Feature.
   */
  private void setFtInterna(String nom, String val) {
    features.add( new Feature( nom, val ) );
  }

  public ArrayList<EntLocal> getLocales() {
    return locales;
  }

  public void setLocales(ArrayList<EntLocal> locales) {
    this.locales = locales;
  }

}
