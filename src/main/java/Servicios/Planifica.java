/*
 * Schedules report generation on day DIAINF of each month at midnight on a shared static Timer.
 * The constructor takes the last report date from the report's first line and schedules the first
 * run. Each run stores the new date in fechUltInf and schedules the next run, even after a
 * failure.
 */
package Servicios;

import Comun.Excepcion;
import Comun.Utiles;

import fc.Conf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Planifica la generación automática de Informes
 */
public class Planifica {
    
    private static Timer timer = new Timer();
    private static Date fechUltInf;
    
    public Planifica() throws Exception {
        fechUltInf = leeFecha();
        // If the computed date is already past, Timer runs the task at once.
        timer.schedule(new CreaInforme(), nuevaFecha());
    }
    class CreaInforme extends TimerTask {
        @Override
        public void run() {
            try {
                fechUltInf = GenInformes.genInforme();
            }
            catch (Exception e) {
                new Excepcion(Excepcion.Tp.ERROR,"Ejecutando tarea programada",e,getClass());
                // With no report, the next date is counted from today.
                fechUltInf = new Date(); // sin informe, la nueva ejecución se cuenta desde hoy
            }
            // planificar nueva ejecución (también si ésta ha fallado)
            timer.schedule(new CreaInforme(), nuevaFecha());
        }
    }
    
    private static Date leeFecha() throws Exception {
        // Obtiene fecha del Informe
        if (! new File(Conf.FINFORME).exists()) return new Date();
        BufferedReader br = null;
        try  {
            br = new BufferedReader(new FileReader(Conf.FINFORME));
            return Utiles.toDate(br.readLine()); // fecha está en la 1ªlinea
        }
        catch (Exception e) {
            throw new Excepcion(Excepcion.Tp.ERROR,"Leyendo fecha del Informe",e, Planifica.class);
        }
        finally { if (br != null) br.close(); }
    }
    
    /**
     * Example with DIAINF 5: last report on 12 March gives 5 April 00:00, on 3 March gives 5
     * March, and on 5 March gives 5 April, because the check uses >=. Month 12 rolls into January
     * through Calendar's lenient mode.
     */
    private Date nuevaFecha(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(fechUltInf);
        if (cal.get(Calendar.DAY_OF_MONTH)>=Conf.DIAINF)
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1);
        cal.set(Calendar.DAY_OF_MONTH,Conf.DIAINF);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        return cal.getTime();
    }
    /**
     * @return the fechUltInf
     */
    public static Date getFechUltInf() {
        return fechUltInf;
    }

    /**
     * @param fechUltInf the fechUltInf to set
     */
    public static void setFechUltInf(Date fechUltInf) {
        Planifica.fechUltInf = fechUltInf;
    }
}
