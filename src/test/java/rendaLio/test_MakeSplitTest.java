/*
 * The first test starts the program in a child JVM, using a settings file written for 40
 * districts, and checks the first plan it writes. The second test calls writeSplit directly with a
 * deviation of 0.1099 and checks the name of the folder it creates.
 */
package rendaLio;

import static org.junit.jupiter.api.Assertions.*;
import static programs.ProgramsTest.*;

import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class test_MakeSplitTest {

	@TempDir Path work;

	@Test
	void triesAgainUntilAPlanIsWritten() throws Exception {
		// 40 districts of 10 precincts: most first attempts split outside the 3% tolerance and write nothing
		Path dir = layOut(work, "FairVote4/AL", "small");
		// The settings file has a header row and a skip row, then 40 districts with 3 in its last
		// column.
		Files.write(dir.resolve("s.txt"), "ndist\ta\tb\tsims\nskip\t\t\t\n40\t0\t0\t3\n".getBytes());
		Path plan = firstPlan("rendaLio.test_MakeSplit", work, dir.resolve("sim40"), 400, 0);
		checkPlan(dir, plan, 40, 100);
	}

	@Test
	void codesADeviationOfTenPercentOrMoreAsTheWorst() throws Throwable {
		Path dir = layOut(work, "FairVote4/AL", "small");
		test_MakeSplit sim = new test_MakeSplit();
		call(sim, "loadData", dir.toFile());
		ArrayList units = new ArrayList();
		HashMap ass = new HashMap();
		// Precincts 1 to 200 go to district 1 and precincts 201 to 400 go to district 2.
		for (int i = 1; i <= 400; i++) { units.add(i); ass.put(i, i <= 200 ? 1 : 2); }
		Path sims = Files.createDirectory(dir.resolve("sim2"));
		call(sim, "writeSplit", 1000.0, 105.3, 0, units, ass, sims.toFile(), 0.1099);
		try (DirectoryStream<Path> written = Files.newDirectoryStream(sims)) {
			// A deviation of 10.99% is at least 10%, so the folder name must end in ".999".
			assertTrue(written.iterator().next().getFileName().toString().endsWith(".999"));
		}
	}
}
