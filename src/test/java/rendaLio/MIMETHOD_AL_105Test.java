/*
 * Runs loadData and runSeries on a background thread, waits until the program has set its district
 * population limits, and checks them against the state's ideal. With maxDeviationLimit at 0.01 and
 * an ideal of 1000.5, the minimum is (int) 990.495 + 1 = 991 and the maximum is (int) 1010.505 =
 * 1010.
 */
package rendaLio;

import static org.junit.jupiter.api.Assertions.*;
import static programs.ProgramsTest.*;

import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MIMETHOD_AL_105Test {

	@TempDir Path work;

	@Test
	@SuppressWarnings("removal")
	void districtLimitsComeFromTheIdealOfTheState() throws Exception {
		Path dir = layOut(work, "FairVote4/AL", "equal");
		MIMETHOD_AL_105 sim = new MIMETHOD_AL_105();
		set(sim, "maxDeviationLimit", 0.01);
		Thread series = new Thread(() -> {
			try {
				call(sim, "loadData", dir.toFile());
				call(sim, "runSeries", 105, work.resolve("split").toFile(), 1);
			} catch (Throwable e) {
			}
		});
		// A daemon thread cannot keep the test JVM alive if stopping it fails.
		series.setDaemon(true);
		series.start();
		try {
			long end = System.currentTimeMillis() + 60000;
			while (get(sim, "maxDistrictPop").equals(0) && System.currentTimeMillis() < end) Thread.sleep(100);
			double ideal = (Double) get(sim, "idealDistrictPop");
			assertTrue(ideal > 0);
			assertEquals((int) (0.99 * ideal) + 1, get(sim, "minDistrictPop"));
			assertEquals((int) (1.01 * ideal), get(sim, "maxDistrictPop"));
		} finally {
			series.stop(); // runSeries never returns
		}
	}
}
