package Modelo;

import Comun.Excepcion;
import Comun.Utiles;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

//==============================================================================================================================
/**
* Registra una Licencia SW.<br>
*/
public class Licencia
{
//==============================================================================================================================
/**
 * Etiquetas principales de la licencia
 */
    /** Etiqueta del servidor en la licencia 																		*/
	public static final String		tokSERVIDOR	="SERVER";
	/** Etiqueta que define la versión en la licencia 																*/
	protected static final String	tokVERS		="VERSION";
	/** Etiqueta de la fecha de caducidad en la licencia 															*/
	public static final String		tokFECHACAD	="EXPIRES";
	/** Etiqueta que define una nueva funcionalidad en la licencia													*/
	protected static final String	tokFEATURE	="FEATURE";
	/** Etiqueta de la firma en la licencia 																		*/
	public static final String		tokFIRMA	="SIGNATURE";
    
    /** Etiqueta de las entradas locales de una funcionalidad 														*/
    protected static final String	tokLOCAL	="COD_LOCAL";
    /** Etiqueta de las entradas remotas de una funcionalidad														*/
    protected static final String	tokREMOTO	="COD_REMOTO";
    /** Etiqueta para que se salte una linea en la licencia															*/
    protected static final String 	tokSALTAR	="\uFFFD\uFFFD\uFFFD";
    
    /**	Máscara de los campos valor de las funcionalidades														*/
    public static final String		FTVALORDEF	="*";
    /** Máscara de creación de las fechas de caducidad 																*/
    public static final String		fmtFECHACAD ="dd-MM-yyyy";
    
    /** Identificador en licencia permanente 																		*/
    public static final String		IdLICPERM	="00-00-0000";
    
    /** Ubicación de la licencia (para usar cuando no se tienen informaciones de local) 							*/
    protected static final String	NOLOC		="General";
    
    /** Scanner usado para interpretar los datos de la licencia 													*/
    protected Scanner sc;
    /** Final del scanner 																							*/
    protected static final String	scFF		="";
    
    protected BufferedWriter bw = null;
    
//------------------------------------------------------------------------------------------------------------------------------
/** Fichero de la licencia generada 																				*/
    protected String 	licGenerada;

    /** Producto al que se aplica la licencia																		*/
    protected String 	 producto; 														// Descripción del Producto
    /** Licencia firmada																							*/
    protected boolean	 firmada		=false;
    /** Licencia con normas bancarias (bloqueo con fecha de caducidad y sin errores) 								*/
    protected boolean  	 normasBanc		=false;
    /** Licencia múltiple (con entradas numeradas en "localID") 													*/
    protected boolean	 multiple		=false;
    /** Licencia flotante (con contador para usuarios) 																*/
    protected boolean	 flotante		=false;
    /** Generación de fichero de control 																			*/
    protected boolean	 controlada		=false;			
    /** Incluyendo opción de backup (Supports Software Backup)															*/
    protected boolean	 backup			=false;

//------------------------------------------------------------------------------------------------------------------------------
/** Identificador de la licencia 																				*/
	private String 		 idLIC;													// Lic Id en campo creación
	
//------------------------------------------------------------------------------------------------------------------------------
/** Nombre (host) del servidor legal 																				*/
	protected String 	 server;
	/** Identificadores de HOST autorizados 																			*/
	protected String[]	 hostIDs;
	/** Versión de la licencia 																						*/
	protected String 	 version;
	/** Fecha de caducidad de la licencia																			*/
	protected String 	 expires;
	
	/** Sistema operativo al que se asocia la licencia																*/
	protected String 	 SO;
	
	/** Funcionalidades incluidas en la licencia 																	*/
	protected ArrayList<Feature> features = new ArrayList<Feature>();
	/** Entradas locales de la Licencia 																			*/
	 protected String[] entLocales;
	 /** Entradas remotas de la Licencia 																			*/
	 protected String[] entRemotas;
	 protected ArrayList<LocRem> ftProxy;
	 protected ArrayList<LocRem> ftTcp;
	 protected ArrayList<LocRem> ftDes;
	 protected ArrayList<LocRem> ftRsa;
	 protected ArrayList<LocRem> ftLzw;

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Entradas de una funcionalidad
 * <br>Sirve para las funcionalidades FEATURE PROXY, TCP, DES, RSA y LZW<br>
 *
 */
	private class LocRem
	{
		private String local;
		private String remoto;
		private String app;
	}

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Funcionalidades cargadas en la licencia.
 *
 */
	public class Feature
	{
		String nombre,valor = FTVALORDEF;
		String caducidad;
		public Feature(String nombre) { this.nombre=nombre;}
		public Feature(String nombre,String valor) {this.nombre=nombre; this.valor=valor;}
		public String getNombre() {return nombre;}
		public String getValor() {return valor;}
		public void setValor (String valor) {this.valor=valor;}
		public String getCaducidad() {return caducidad;}
		public void setCaducidad(String caducidad) {this.caducidad=caducidad;}
		 public String toString() {return nombre;}
	}
	
//==============================================================================================================================
/**
* Constructor de la clase.
* <br>Ahora sólo genera la licencia
*/
    public Licencia() {} 

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Constructor de la clase. 
 * <br>Carga una licencia a partir de un fichero de texto.
 * <br><i>NOTA:</i> En principio sólo se miran unas pocas (según necesidades) de las etiquetas
 * soportadas.
 * @param lic - (File) Fichero de la licencia.
 * @throws Excepcion
 */

    public Licencia(File lic) throws Excepcion
    {
		try
		{
			sc = new Scanner(lic);
			
			String tipolin;
			while (sc.hasNextLine() && !(tipolin=sc.next()).equals(tokFIRMA))
				switch (tipolin)
				{
					case tokSERVIDOR: 	scanServidor(); break;
					case tokVERS:		version =sc.next(); break;
					case tokFECHACAD:	expires =sc.next(); break;
					case tokFEATURE:	scanFeature(); break;
					case tokSALTAR:		sc.nextLine(); break;
					default:			throw new Excepcion(Excepcion.Tp.ERROR,"Token imprevisto => "+tipolin,getClass());
				}
		}
		catch (Exception e)
		{
			throw new Excepcion(Excepcion.Tp.ERROR,"Cargando Datos Licencia",e,getClass());
		}
		finally
		{
			if (sc != null) sc.close();
		}
		logDatosCab(); 
    }

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Firma la licencia.
 * <br>Se ejecuta "mklicens" en el directorio configurado, pasándole la contraseña por la entrada estándar:
 * <pre>
 *    cmd /c echo contraseña | mklicens -g [-h hostId ...] -n servidor &gt;archivo.lic
 *</pre> 
 * @throws Excepcion
 */
    public void firmar() throws Excepcion
    {
		try
		{
			// Se renombra para no tocar fichero creado en la aplicación
			File tmp = new File(Conf.MKLICdat);
			if (!new File(licGenerada).renameTo(tmp))
				throw new Excepcion(Excepcion.Tp.ERROR,"Renombrando licencia al temporal",getClass());
			
			// Componemos la ristra de nombres de servidor
			String parIds = "";
			if (hostIDs != null) for (String str: hostIDs) parIds = parIds.concat( " -h " + str);
			
			// Ejecutamos comando MKLICENS con la Cadena de nombres de servidor
			String mklicens = "cmd /c echo MKLIC_PASSWORD | mklicens -g"+ parIds + " -n " + server +" >" + licGenerada;
			Runtime.getRuntime().exec(mklicens,null,new File(Conf.DirMKLIC)).waitFor();
			
			// Se elimina el temporal
			tmp.delete();
		}	
		catch (IOException e) { throw new Excepcion(Excepcion.Tp.ERROR,"Ejecutando comando de firma",getClass()); }
		catch (Throwable e) {throw new Excepcion(Excepcion.Tp.ERROR,"Preparando firma de licencia",e,getClass());}
    }
    
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Genera la clave de firma de la licencia: <code>[idLIC][expires]</code>.
 * @return (String) Clave de firmado.
 */
    public String genClave() { return idLIC + expires; }

//------------------------------------------------------------------------------------------------------------------------------
    private void setFtInterna(String nom,String valor) { features.add (new Feature(nom,valor)); }
    
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Guarda la licencia a disco según formato esperado.
 * @throws Exception
 */
    
    private void wrDatGen() throws Exception
    {
		// Escribimos Datos Generales de la Licencia
		bw.write( tk(tokSERVIDOR)+server );
		if (hostIDs != null) 
		{
			bw.write(" ");
			for (String id : hostIDs) bw.write( id + ";");
		}
		
		bw.newLine();

		bw.write( tk(tokVERS)+version ); bw.newLine();
		bw.write( tk(tokFECHACAD) +expires ); bw.newLine();
		// Datos de Funcionalidades
		for (Feature ft: features) wrFeature(ft);
    }
    
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Guarda una funcionalidad de la licencia a disco según formato esperado.
 * @param ft - Funcionalidad a escribir
 * @throws Exception
 */
    
    private void wrFeature(Feature ft) throws Exception
    {	
    	bw.write(tk(tokFEATURE) + tk(ft.nombre) + ft.valor);
		if (ft.caducidad != null ) bw.write (" " + tk(tokFECHACAD)+ft.caducidad);
		bw.newLine();
			
	}

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Añade un espacio a un token (substantivo) para escribirlo a fichero.
 * @param s - String con el token.
 * @return String con el token y espacio.
 */
    private static String tk(String s) { return s+" ";} 	// tk -> token
    
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Cargar el servidor introducido en la licencia.
 * @throws Excepcion
 */
	protected void scanServidor() throws Excepcion
	{     
		server = sc.next(); 
		
		String restolin = sc.nextLine().trim();
		if (!restolin.isEmpty()) hostIDs = restolin.split(";");
		
	}

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Cargar una funcionalidad de la licencia.
 */
	private void scanFeature()
	{
		Feature feat = new Feature(sc.next(),sc.next());

		switch (feat.nombre) 
		{
			case "idLic" :	idLIC = feat.valor; return;
			case "os" :		SO = feat.valor; return;
			
			case "local" :	entLocales = feat.valor.split(";"); break;
			case "remoto" :	entRemotas = feat.valor.split(";"); break;
			case "proxy" :	ftProxy = scanLocRem(); break;
			case "tcp" :	ftTcp = scanLocRem(); break;
			case "des" :	ftDes = scanLocRem(); break;
			case "rsa" :	ftRsa = scanLocRem(); break;
			case "lzw" :	ftLzw = scanLocRem(); break;
		}
		features.add (feat);
	}

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Cargar una de las entradas (localId, remoteId) de la licencia.
 * @return lista de parámetros locales y remotos (&lt;local&gt;,&lt;remoto&gt;;&lt;local&gt;,&lt;remoto&gt;;... )
 */
	private ArrayList<LocRem> scanLocRem()
	{
		String restoLin = sc.nextLine().trim();
		if (restoLin.isEmpty()) return null;
		ArrayList<LocRem> lista = new ArrayList<LocRem>();
		String[] listaLR = restoLin.split(";");
		for (String par: listaLR)
		{
			LocRem lr = new LocRem();
			for (String elem: par.split(","))
				if (elem.charAt(0)=='r') lr.remoto = elem.substring(2);
				else lr.local  = elem.substring(2);
			lista.add(lr);
		}
		return lista;
	}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Log con datos de la licencia cargada.
 */
    public void logDatosCab()
    {
    	String hosts = ""; 
    	try
    	{
    		if (hostIDs != null)
    			for (String id: hostIDs) hosts = hosts.concat((id+" "));
	    	
	    	String info = String.format("%n======================================================%n"+
	    								"*          LICENCIA CARGADA - DATOS BASICOS          *%n"+
	    								"======================================================%n"+
	    								"   SERVER (Cliente): %s%n"+
	    								"   HostIds: %s%n"+    
	    								"   Version: %s (%s)%n" +
	    								"   CADUCIDAD: %s" +
	    								"%n======================================================", server,hosts,version,SO,expires);   	
	    	
	    	Utiles.linLog(info);
    	}
    	catch (Exception e)
    	{
    		new Excepcion(Excepcion.Tp.ERROR,"(Log datos licencia cargada)",e,getClass());
    	}

	 }
   
  //------------------------------------------------------------------------------------------------------------------------------
/**
 * Escribe a disco los datos de la licencia.
 * @param nomFic - (String) Nombre del fichero de la licencia.
 * @return (File) Fichero de la licencia.
 * @throws Exception
 */

	public File toFile(String nomFic) throws Exception
	{
		File fd = new File (nomFic);

	    try
		{
	    	idLIC = fd.getName();  
			
	    	// Añade un "feature" interno que no dependen del usuario.
	    	setFtInterna("os",SO);
	    	setFtInterna("idLic",idLIC);

	    	bw = new BufferedWriter(new FileWriter(fd));
	    	wrDatGen();
		}
		catch (Exception e) 
		{
			throw new Excepcion(Excepcion.Tp.ERROR,"Generando fichero Licencia",e,getClass());
		}
		finally 
		{
			if (bw != null) bw.close();
		}
		licGenerada = nomFic;
		return fd;
	}

//------------------------------------------------------------------------------------------------------------------------------
/**
 * Genera el nombre de la licencia y su identificativo.
 * <br> La salida identificador nombre.lic se compone de la siguiente forma:
 * <br>  nombre = xx.fff.lllllllll.hhhhhhhhhhhhhhh.n.lic[C]
 * <br><br><b>Donde:</b>
 * <br> xx = Producto(2). 	lllllllll = Código local (máx. 9 caracteres)
 * <br> fff = Tipo (M, F, B o N). 	hhhhhhhhhhhhhhh = Host (máx. 15 caracteres)
 * <br> n = Secuencial. 	C = Licencia controlada
 * @return id --> identificador lic
 */
   public String genNombre()
   {
	   String local = NOLOC,cualif="";
	   
	   if (producto.equals("ED")) local =entLocales[0];
	   
	   if (multiple) cualif = cualif.concat("M");
	   if (flotante) cualif = cualif.concat("F");
	   if (backup) cualif = cualif.concat("B");
	   if (cualif.isEmpty()) cualif = "N";
	   
	   String idLic = String.format("%2.2s.%.3s.%.9s.%.15s",producto,cualif,local,server); 
	   return idLic + String.format(".%d.lic%s",LicV2.genSec(idLic), controlada ? "C" : "");
   }
   
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Obtiene el servidor.
 * @return (String) Servidor.
 */
public String getServer() { return server; }

/**
 * Obtiene el host.
 * @return (String[]) Host.
 */
public String[] getHostIDs() { return hostIDs; }

/**
 * Obtiene la versión de la licencia.
 * @return (String) Versión de la licencia.
 */
public String getVersion() { return version; }

/**
 * Obtiene la fecha de expiración de la licencia.
 * @return (String) Fecha de expiración de la licencia.
 */
public String getExpires() { return expires; }

/**
 * Obtiene el sistema operativo.
 * @return (String) Sistema operativo.
 */
public String getSO() { return SO; }

/**
 * Obtiene los features (funcionalidades) de la licencia.
 * @return (ArrayList<Feature>) Features de la licencia.
 */
public ArrayList<Feature> getFeatures() { return this.features; }

/**
 * Obtiene la lista de las entradas locales.
 * @return (String[]) Lista de las entradas locales.
 */
public String[] getEntLocales() { return this.entLocales; }

/**
 * Modifica la lista de las entradas locales.
 * @param entLoc - Lista de las entradas locales.
 */
public void setEntLocales(String[] entLoc) { this.entLocales = entLoc; }

/**
 * Obtiene la lista de las entradas remotas.
 * @return (String[]) Lista de las entradas remotas.
 */
public String[] getEntRemotas() { return this.entRemotas; }

/**
 * Modifica la lista de las entradas remotas.
 * @param entRem - Lista de las entradas remotas.
 */
public void setEntRemotas(String[] entRem) { this.entRemotas = entRem; }

/**
 * Modifica el servidor.
 * @param server servidor.
 */
public void setServer(String server) {
	this.server = server;
}

/**
 * Modifica el host.
 * @param hostIDs host.
 */
public void setHostIDs(String[] hostIDs) {
	this.hostIDs = hostIDs;
}

/**
 * Modifica la versión de la licencia.
 * @param version versión de la licencia.
 */
public void setVersion(String version) {
	this.version = version;
}

/**
 * Modifica la fecha de expiración de la licencia.
 * @param expires Fecha de expiración de la licencia.
 */
public void setExpires(String expires) {
	this.expires = expires;
}

/**
 * Modifica el sistema operativo.
 * @param sO Sistema operativo.
 */
public void setSO(String sO) {
	SO = sO;
}

/**
 * Modifica los features (funcionalidades) de la licencia.
 * @param features Features de la licencia.
 */
public void setFeatures(ArrayList<Feature> features) {
	this.features = features;
}

/**
 * Obtiene el producto al que va hasociada la licencia.
 * @return (String) Producto de la licencia.
 */
public String getProducto() { return producto; }

/**
 * Modifica el producto al que va hasociada la licencia.
 * @param prod Producto de la licencia.
 */
public void setProducto(String prod) { this.producto = prod; }

public boolean firmaOK() { return this.firmada;}

public boolean conNormasBanc() { return this.normasBanc;}

public boolean isControlada() {
	return controlada;
}

public void setControlada(boolean controlada) {
	this.controlada = controlada;
}

public boolean isBackup() {
	return backup;
}
public void setBackup(boolean backup) {
	this.backup = backup;
}
public boolean isMultiple() {
	return multiple;
}
public void setMultiple(boolean multiple) {
	this.multiple = multiple;
}

}
