package rendaLio;

import static programs.ProgramsTest.*;

import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class test_MakeSplitTest {

	@TempDir Path work;

	@Test
	void triesAgainUntilAPlanIsWritten() throws Exception {
		// 40 districts of 10 precincts: most first attempts split outside the 3% tolerance and write nothing
		Path dir = layOut(work, "FairVote4/AL", "small");
		Files.write(dir.resolve("s.txt"), "ndist\ta\tb\tsims\nskip\t\t\t\n40\t0\t0\t3\n".getBytes());
		Path plan = firstPlan("rendaLio.test_MakeSplit", work, dir.resolve("sim40"), 400, 0);
		checkPlan(dir, plan, 40, 100);
	}
}
