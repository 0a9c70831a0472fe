/*
 * Runs the scheduler task service against the example host's database inside its Spring context.
 * Tasks are built as DTOs by tarea, created per group and key, then read back as rows through
 * filas or fila, and their status, retries, result and next execution are checked after each
 * service call. cambia writes rows straight through the repository to set up states and past times
 * that the service calls alone would not leave. Next-execution times depend on the clock, so
 * enMinutos and manana check a range bounded by a moment taken before the call and the current
 * time, plus the minute and second shape a cron produces. Each test works on its own group names,
 * so rows left by other tests in the shared database do not mix into its counts.
 */
package com.calteto.minsait.editran.utilities.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calteto.minsait.editran.ejemplo.AnfitrionEjemplo;
import com.calteto.minsait.editran.model.jpa.ChannelPlanningRelationModel;
import com.calteto.minsait.editran.model.jpa.CompanyPlanningModel;
import com.calteto.minsait.editran.model.jpa.CompanyPlanningTimeIntervalModel;
import com.calteto.minsait.editran.model.jpa.SchedulerTasksModel;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskLimitEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskResultEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskStatusEnum;
import com.calteto.minsait.editran.utilities.model.repositories.SchedulerTasksRepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Tareas programadas sobre la base H2 del anfitrion de ejemplo. Las horas calculadas dependen del
 * momento: se comprueban por rangos (antes/despues de la llamada) y por la forma del cron.
 */
@SpringBootTest(classes = AnfitrionEjemplo.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class SchedulerTasksServiceTest {

    private static final SchedulerTaskStatusEnum ACTIVE = SchedulerTaskStatusEnum.ACTIVE;
    private static final SchedulerTaskStatusEnum IN_PROCESS = SchedulerTaskStatusEnum.IN_PROCESS;
    private static final SchedulerTaskStatusEnum PAUSED = SchedulerTaskStatusEnum.PAUSED;
    private static final SchedulerTaskStatusEnum INACTIVE = SchedulerTaskStatusEnum.INACTIVE;

    @Autowired
    private ISchedulerTasksService servicio;

    /**
     * Used to save rows directly, so status, next execution and retries can be set without the
     * service recalculating them.
     */
    @Autowired
    private SchedulerTasksRepository repositorio;

    /**
     * Only used inside the transaction template to persist the planning entities that the
     * once-per-interval case reads.
     */
    @PersistenceContext
    private EntityManager em;

    @Autowired
    private TransactionTemplate transaccion;

    /** Tarea cada {minutos}, con dias del mes / de la semana y pares de horas inicio-fin. */
    private static SchedulerTasksDTO tarea(String clave, int minutos, String mes, String semana, String... horas) {
        // Every task gets two retries at five-minute intervals. Hours are read in start/end pairs,
        // so "08:00","10:00","10:00","12:00" gives the windows 08-10 and 10-12, and an odd count
        // fails on horas[i + 1]. With no hours the interval list is empty, not null.
        SchedulerTasksDTO dto = new SchedulerTasksDTO();
        dto.setKey(clave);
        dto.setInterval(minutos);
        dto.setMonthly(mes);
        dto.setWeekly(semana);
        dto.setMaxRetries(2);
        dto.setRetriesInterval(5);
        List<SchedulerTasksIntervalDTO> intervalos = new ArrayList<>();
        for (int i = 0; i < horas.length; i += 2) {
            SchedulerTasksIntervalDTO intervalo = new SchedulerTasksIntervalDTO();
            intervalo.setStartTime(LocalTime.parse(horas[i]));
            intervalo.setEndTime(LocalTime.parse(horas[i + 1]));
            intervalos.add(intervalo);
        }
        dto.setHoursIntervals(intervalos);
        return dto;
    }

    private List<SchedulerTasksModel> filas(String grupo, String clave) {
        // Copies the result so that sorting never touches the list the service returned.
        List<SchedulerTasksModel> filas = new ArrayList<>(servicio.getSchedulerTasks(grupo, clave));
        // Rows without an hour window have a null start time and sort first. Windowed rows follow
        // in start order, so index 0 is the earliest window.
        filas.sort(Comparator.comparing(SchedulerTasksModel::getStartTime, Comparator.nullsFirst(Comparator.naturalOrder())));
        return filas;
    }

    private SchedulerTasksModel fila(String grupo, String clave) {
        // Takes the first row after sorting and throws IndexOutOfBoundsException when the group
        // and key have no rows.
        return filas(grupo, clave).get(0);
    }

    private void cambia(SchedulerTasksModel fila, SchedulerTaskStatusEnum estado, LocalDateTime siguiente) {
        fila.setStatus(estado);
        fila.setNextScheduled(siguiente);
        repositorio.save(fila);
    }

    /** Siguiente ejecucion en (antes, despues + minutos], en minuto multiplo de paso. */
    private static void enMinutos(LocalDateTime siguiente, LocalDateTime antes, int minutos, int paso) {
        // The lower bound is taken before the call and the upper bound after it, so a slow call
        // widens the window instead of failing. Example: antes 10:02:30, minutos 5, checked at
        // 10:02:31, accepts any time after 10:02:30 up to 10:07:31, and with paso 5 only 10:05:00
        // fits.
        assertTrue(siguiente.isAfter(antes) && !siguiente.isAfter(LocalDateTime.now().plusMinutes(minutos)), siguiente + " / " + antes);
        // With paso 60, as used for the two-hour task, the minute must be 0.
        assertEquals(0, siguiente.getMinute() % paso);
        assertEquals(0, siguiente.getSecond());
    }

    /** Siguiente ejecucion el dia siguiente a la llamada, a la hora dada. */
    private static void manana(LocalDateTime siguiente, LocalDate hoy, String hora) {
        // The date must be later than hoy and no later than tomorrow as of now, so a midnight
        // crossing between taking hoy and checking still passes.
        assertTrue(siguiente.toLocalDate().isAfter(hoy) && !siguiente.toLocalDate().isAfter(LocalDate.now().plusDays(1)), siguiente.toString());
        assertEquals(LocalTime.parse(hora), siguiente.toLocalTime());
    }

    private static String diaSemana(DayOfWeek dia) {
        // Gives the ISO number, Monday 1 to Sunday 7, which is the form the weekly field takes.
        return String.valueOf(dia.getValue());
    }

    @Test
    void altaModificacionBajaYListados() {
        // Daily and once-per-interval at the same time, with two adjacent hour windows.
        SchedulerTasksDTO diaria = tarea("k1", 5, null, null, "08:00", "10:00", "10:00", "12:00");
        diaria.setDaily(true);
        diaria.setOnceInterval(true);
        diaria.setAdditionalData("{\"canal\":1}");
        assertEquals("k1", servicio.createSchedulerTask("g-alta", diaria));
        SchedulerTasksDTO porIntervalo = tarea(null, 5, null, null);
        porIntervalo.setOnceInterval(true);
        String clave2 = servicio.createSchedulerTask("g-alta", porIntervalo);
        UUID.fromString(clave2);
        // The same key in another group is a separate task, and the delete below leaves it in
        // place.
        servicio.createSchedulerTask("g-alta-otro", tarea("k1", 5, null, null));

        List<SchedulerTasksModel> k1 = filas("g-alta", "k1");
        // One row per hour window, so two windows give two rows with distinct ids.
        assertEquals(2, k1.size());
        assertFalse(k1.get(0).getId().equals(k1.get(1).getId()));
        assertEquals(LocalTime.of(8, 0), k1.get(0).getStartTime());
        assertEquals(LocalTime.of(10, 0), k1.get(0).getEndTime());
        assertEquals(LocalTime.of(12, 0), k1.get(1).getEndTime());
        for (SchedulerTasksModel t : k1) {
            // New tasks start inactive and have no next execution until they are activated.
            assertEquals(INACTIVE, t.getStatus());
            assertNull(t.getNextScheduled());
            assertEquals(SchedulerTaskLimitEnum.DAILY_UNIQUE, t.getTaskLimit());
            // An interval of 5 minutes becomes a seconds-0, every-5-minutes cron.
            assertEquals("0 */5 * * * ?", t.getCrontab());
            assertEquals("{\"canal\":1}", t.getAdditionalData());
            assertEquals(2, t.getMaxRetries());
            assertEquals(5, t.getRetriesInterval());
        }
        SchedulerTasksModel sinIntervalos = fila("g-alta", clave2);
        // Without windows there is a single row whose start time is null.
        assertNull(sinIntervalos.getStartTime());
        assertEquals(SchedulerTaskLimitEnum.TIME_INTERVAL_UNIQUE, sinIntervalos.getTaskLimit());
        assertEquals(SchedulerTaskLimitEnum.UNLIMITED, fila("g-alta-otro", "k1").getTaskLimit());

        assertEquals(3, servicio.getSchedulerTasks("g-alta").size());
        assertTrue(servicio.getSchedulerTasks().size() >= 4);
        assertTrue(servicio.getSchedulerTasks().stream().anyMatch(t -> t.getGroupName().equals("g-alta-otro")));

        servicio.updateSchedulerTaskStatus("g-alta", "k1", ACTIVE);
        // An update replaces the rows even after activation. The result is a single new row with
        // an id none of the old rows had, inactive again and with no window. 120 minutes becomes
        // minute 0 of every second hour.
        servicio.updateSchedulerTask("g-alta", "k1", tarea(null, 120, null, null));
        List<SchedulerTasksModel> modificada = filas("g-alta", "k1");
        assertEquals(1, modificada.size());
        assertFalse(k1.stream().anyMatch(t -> t.getId().equals(modificada.get(0).getId())));
        assertEquals("0 0 */2 * * ?", modificada.get(0).getCrontab());
        assertEquals(INACTIVE, modificada.get(0).getStatus());
        assertNull(modificada.get(0).getStartTime());

        // Deleting by group and key leaves the generated-key task in g-alta and the k1 task in
        // g-alta-otro.
        servicio.deleteSchedulerTask("g-alta", "k1");
        assertTrue(filas("g-alta", "k1").isEmpty());
        assertEquals(1, servicio.getSchedulerTasks("g-alta").size());
        assertEquals(1, servicio.getSchedulerTasks("g-alta-otro").size());
    }

    @Test
    void estadoPorIdGrupoYClaveCalculaLaSiguienteEjecucionDelCron() {
        // A weekday three days ahead makes a weekly run land more than two days after the call, so
        // it is clearly told apart from the short-interval runs.
        DayOfWeek dia = LocalDate.now().plusDays(3).getDayOfWeek();
        servicio.createSchedulerTask("g-est", tarea("minutos", 5, null, null));
        servicio.createSchedulerTask("g-est", tarea("horas", 120, null, null));
        servicio.createSchedulerTask("g-est", tarea("mes", 60, "1,15", null));
        servicio.createSchedulerTask("g-est", tarea("semana", 60, "3", diaSemana(dia)));
        servicio.createSchedulerTask("g-est", tarea("ventana", 5, null, null, "08:00", "09:00"));
        servicio.createSchedulerTask("g-est", tarea("cron", 90, null, "1,5,7"));
        // Monthly days "1,15" go into the day-of-month field, and 60 minutes becomes every hour at
        // minute 0.
        assertEquals("0 0 */1 1,15 * ?", fila("g-est", "mes").getCrontab());
        // 90 minutes becomes minute 30 of every hour. The weekly "1,5,7" (Monday, Friday, Sunday
        // in ISO numbering) becomes cron's Sunday-based numbering 2,6,1, with "?" in day of month.
        assertEquals("0 30 */1 ? * 2,6,1", fila("g-est", "cron").getCrontab());

        LocalDateTime antes = LocalDateTime.now();
        // Activating the whole group is what gives every task its first next execution from its
        // cron.
        servicio.updateSchedulerTaskStatus("g-est", ACTIVE);

        enMinutos(fila("g-est", "minutos").getNextScheduled(), antes, 5, 5);
        enMinutos(fila("g-est", "horas").getNextScheduled(), antes, 120, 60);
        // For the two-hour cron the hour must also be even.
        assertEquals(0, fila("g-est", "horas").getNextScheduled().getHour() % 2);
        LocalDateTime mes = fila("g-est", "mes").getNextScheduled();
        assertTrue(mes.getDayOfMonth() == 1 || mes.getDayOfMonth() == 15, mes.toString());
        assertEquals(0, mes.getMinute());
        LocalDateTime semana = fila("g-est", "semana").getNextScheduled();
        assertEquals(dia, semana.getDayOfWeek());
        assertTrue(semana.isAfter(antes.plusDays(2)), semana.toString());
        LocalDateTime ventana = fila("g-est", "ventana").getNextScheduled();
        assertFalse(ventana.toLocalTime().isBefore(LocalTime.of(8, 0)) || ventana.toLocalTime().isAfter(LocalTime.of(9, 0)), ventana.toString());
        assertTrue(ventana.isAfter(antes.minusMinutes(1)) && !ventana.toLocalDate().isAfter(LocalDate.now().plusDays(1)), ventana.toString());

        SchedulerTasksModel conReintentos = fila("g-est", "minutos");
        conReintentos.setRetries(3);
        repositorio.save(conReintentos);
        // Activating by id resets the retry counter that was set to 3 directly.
        servicio.updateSchedulerTaskStatusById(conReintentos.getId(), ACTIVE);
        assertEquals(0, fila("g-est", "minutos").getRetries());
        servicio.updateSchedulerTaskStatusById(conReintentos.getId(), PAUSED);
        assertEquals(PAUSED, fila("g-est", "minutos").getStatus());
        assertNull(fila("g-est", "minutos").getNextScheduled());
        servicio.updateSchedulerTaskStatus("g-est", "horas", INACTIVE);
        assertEquals(INACTIVE, fila("g-est", "horas").getStatus());
        assertNull(fila("g-est", "horas").getNextScheduled());
        assertEquals(ACTIVE, fila("g-est", "mes").getStatus());
    }

    @Test
    void resultadoOkLimitesUnicosYMismoIntervalo() {
        servicio.createSchedulerTask("g-ok", tarea("libre", 5, null, null));
        SchedulerTasksDTO diaria = tarea("diaria", 5, null, null);
        diaria.setDaily(true);
        servicio.createSchedulerTask("g-ok", diaria);
        // Both tasks are activated before the results are recorded.
        servicio.updateSchedulerTaskStatus("g-ok", ACTIVE);

        LocalDateTime antes = LocalDateTime.now();
        servicio.updateSchedulerTaskStatus("g-ok", "libre", IN_PROCESS);
        servicio.updateSchedulerTaskResult("g-ok", "libre", SchedulerTaskResultEnum.OK, false);
        assertEquals(IN_PROCESS, fila("g-ok", "libre").getStatus());
        assertEquals(SchedulerTaskResultEnum.OK, fila("g-ok", "libre").getResultExecution());
        servicio.updateSchedulerTaskResult("g-ok", "libre", SchedulerTaskResultEnum.OK, true);
        assertEquals(ACTIVE, fila("g-ok", "libre").getStatus());
        enMinutos(fila("g-ok", "libre").getNextScheduled(), antes, 5, 5);

        LocalDate hoy = LocalDate.now();
        servicio.updateSchedulerTaskStatus("g-ok", "diaria", IN_PROCESS);
        // A daily task that finished OK records its last execution, and its next run moves to
        // 00:00 tomorrow.
        servicio.updateSchedulerTaskResult("g-ok", "diaria", SchedulerTaskResultEnum.OK, true);
        SchedulerTasksModel hecha = fila("g-ok", "diaria");
        assertEquals(ACTIVE, hecha.getStatus());
        assertEquals(SchedulerTaskResultEnum.OK, hecha.getResultExecution());
        assertNotNull(hecha.getLastExecution());
        manana(hecha.getNextScheduled(), hoy, "00:00");
        // ya ejecutada hoy con exito: al reactivarla conserva su limite diario
        servicio.updateSchedulerTaskStatusById(hecha.getId(), ACTIVE);
        manana(fila("g-ok", "diaria").getNextScheduled(), hoy, "00:00");

        // una vez por intervalo: la planificacion del canal "g-int.tramos" tiene 08-12 y 14-18
        transaccion.executeWithoutResult(s -> {
            // Persisted and committed in their own transaction so the service can read them. The
            // scheduler id joins group and key with a dot, and the planning has two hour ranges.
            CompanyPlanningModel planificacion = new CompanyPlanningModel();
            em.persist(planificacion);
            ChannelPlanningRelationModel canal = new ChannelPlanningRelationModel();
            canal.setSchedulerId("g-int.tramos");
            canal.setPlanning(planificacion);
            em.persist(canal);
            for (String[] horas : new String[][] {{"08:00", "12:00"}, {"14:00", "18:00"}}) {
                CompanyPlanningTimeIntervalModel intervalo = new CompanyPlanningTimeIntervalModel();
                intervalo.setPlanning(planificacion);
                intervalo.setInitialHour(LocalTime.parse(horas[0]));
                intervalo.setFinishHour(LocalTime.parse(horas[1]));
                em.persist(intervalo);
            }
        });
        // Four two-hour windows give four rows, sorted to start at 08, 10, 14 and 16.
        SchedulerTasksDTO tramos = tarea("tramos", 5, null, null, "08:00", "10:00", "10:00", "12:00", "14:00", "16:00", "16:00", "18:00");
        tramos.setOnceInterval(true);
        servicio.createSchedulerTask("g-int", tramos);
        servicio.updateSchedulerTaskStatus("g-int", ACTIVE);
        List<SchedulerTasksModel> filas = filas("g-int", "tramos");
        // Row 0 is set in process and row 3 paused. The third row's next run is kept for
        // comparison after the result.
        servicio.updateSchedulerTaskStatusById(filas.get(0).getId(), IN_PROCESS);
        servicio.updateSchedulerTaskStatusById(filas.get(3).getId(), PAUSED);
        LocalDateTime tercera = filas.get(2).getNextScheduled();

        // hoy is taken again just before the call, so the tomorrow check is measured from it.
        hoy = LocalDate.now();
        // After the OK result every row is active. Rows 0 and 1, whose windows lie in the
        // planning's 08-12 range, move to tomorrow at their own start times. Row 2 keeps its next
        // run, and the paused row 3 gets one between 16:00 and 18:00, no later than tomorrow.
        servicio.updateSchedulerTaskResult("g-int", "tramos", SchedulerTaskResultEnum.OK, true);
        filas = filas("g-int", "tramos");
        filas.forEach(t -> assertEquals(ACTIVE, t.getStatus()));
        manana(filas.get(0).getNextScheduled(), hoy, "08:00");
        manana(filas.get(1).getNextScheduled(), hoy, "10:00");
        assertEquals(tercera, filas.get(2).getNextScheduled());
        LocalDateTime pausada = filas.get(3).getNextScheduled();
        assertFalse(pausada.toLocalTime().isBefore(LocalTime.of(16, 0)) || pausada.toLocalTime().isAfter(LocalTime.of(18, 0)), pausada.toString());
        assertFalse(pausada.toLocalDate().isAfter(LocalDate.now().plusDays(1)), pausada.toString());
    }

    @Test
    void resultadoErrorReintentaHastaElMaximoYFailedReprogramaSinLimite() {
        // The weekday three days ahead separates the main-cron run (more than two days away) from
        // retry runs within five minutes.
        DayOfWeek dia = LocalDate.now().plusDays(3).getDayOfWeek();
        servicio.createSchedulerTask("g-err", tarea("reintentos", 60, null, diaSemana(dia)));
        servicio.updateSchedulerTaskStatus("g-err", ACTIVE);
        // With the two retries set by tarea, errors 1 and 2 raise the retry counter and reschedule
        // within the 5-minute retry interval. The third error resets the counter to 0 and goes
        // back to the weekly cron.
        for (int intento = 1; intento <= 3; intento++) {
            LocalDateTime antes = LocalDateTime.now();
            servicio.updateSchedulerTaskStatus("g-err", "reintentos", IN_PROCESS);
            servicio.updateSchedulerTaskResult("g-err", "reintentos", SchedulerTaskResultEnum.ERROR, true);
            SchedulerTasksModel t = fila("g-err", "reintentos");
            assertEquals(ACTIVE, t.getStatus());
            assertEquals(SchedulerTaskResultEnum.ERROR, t.getResultExecution());
            if (intento <= 2) {
                assertEquals(intento, t.getRetries());
                enMinutos(t.getNextScheduled(), antes, 5, 5);
            } else {
                // agotados los reintentos vuelve al cron principal (un dia de la semana)
                assertEquals(0, t.getRetries());
                assertEquals(dia, t.getNextScheduled().getDayOfWeek());
                assertTrue(t.getNextScheduled().isAfter(antes.plusDays(2)));
            }
        }

        // Two identical full-day windows give two rows for the same daily task.
        SchedulerTasksDTO diaria = tarea("fallo", 5, null, null, "00:00", "23:59", "00:00", "23:59");
        diaria.setDaily(true);
        servicio.createSchedulerTask("g-fail", diaria);
        servicio.updateSchedulerTaskStatus("g-fail", ACTIVE);
        List<SchedulerTasksModel> filas = filas("g-fail", "fallo");
        servicio.updateSchedulerTaskStatusById(filas.get(0).getId(), IN_PROCESS);
        // Row 1 is paused with two retries already used, while row 0 is in process.
        filas.get(1).setRetries(2);
        cambia(filas.get(1), PAUSED, null);
        LocalDateTime antes = LocalDateTime.now();
        // A FAILED result reactivates every row, clears its retries and schedules it within five
        // minutes despite the daily limit. Exactly one row stores FAILED as its result.
        servicio.updateSchedulerTaskResult("g-fail", "fallo", SchedulerTaskResultEnum.FAILED, true);
        for (SchedulerTasksModel t : servicio.getSchedulerTasks("g-fail", "fallo")) {
            assertEquals(ACTIVE, t.getStatus());
            assertEquals(0, t.getRetries());
            enMinutos(t.getNextScheduled(), antes, 5, 5);
        }
        assertEquals(1, servicio.getSchedulerTasks("g-fail", "fallo").stream()
                .filter(t -> t.getResultExecution() == SchedulerTaskResultEnum.FAILED).count());
    }

    @Test
    void pendientesReprogramacionYReactivacion() {
        for (String clave : new String[] {"a", "b", "c", "d"}) {
            servicio.createSchedulerTask("g-exe", tarea(clave, 5, null, null));
        }
        servicio.updateSchedulerTaskStatus("g-exe", ACTIVE);
        // Just after activation no task is due, since each next run lies in the future.
        assertTrue(servicio.getSchedulerTasksToExecute("g-exe").isEmpty());

        // One minute in the past, so a row with this next execution counts as due.
        LocalDateTime pasada = LocalDateTime.now().minusMinutes(1);
        cambia(fila("g-exe", "a"), ACTIVE, pasada);
        cambia(fila("g-exe", "b"), PAUSED, pasada);
        cambia(fila("g-exe", "c"), IN_PROCESS, pasada);
        servicio.updateSchedulerTaskStatus("g-exe", "d", INACTIVE);
        // Only the ACTIVE row with a past next run is returned. The paused, in-process and
        // inactive rows are left out, and another group returns nothing.
        List<SchedulerTasksModel> pendientes = servicio.getSchedulerTasksToExecute("g-exe");
        assertEquals(1, pendientes.size());
        assertEquals("a", pendientes.get(0).getKey());
        assertTrue(servicio.getSchedulerTasksToExecute("g-otro").isEmpty());

        LocalDateTime antes = LocalDateTime.now();
        // Rescheduling recomputes the due active task. The paused row keeps its past time,
        // compared with the nanoseconds dropped.
        servicio.rescheduleSchedulerTask("g-exe");
        enMinutos(fila("g-exe", "a").getNextScheduled(), antes, 5, 5);
        assertEquals(pasada.withNano(0), fila("g-exe", "b").getNextScheduled().withNano(0));

        // Reactivating turns the paused and in-process rows active with fresh next runs. The
        // inactive row keeps its status and has no next execution.
        servicio.reactiveSchedulerTask("g-exe");
        for (String clave : new String[] {"b", "c"}) {
            assertEquals(ACTIVE, fila("g-exe", clave).getStatus());
            enMinutos(fila("g-exe", clave).getNextScheduled(), antes, 5, 5);
        }
        assertEquals(INACTIVE, fila("g-exe", "d").getStatus());
        assertNull(fila("g-exe", "d").getNextScheduled());
    }
}
