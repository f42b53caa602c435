package rendaLio;

import static programs.ProgramsTest.*;

import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class test_MakeSplitTest {

	@TempDir Path work;

	@Test
	void triesAgainUntilAPlanIsWritten() throws Exception {
		// 16 districts of 25 precincts, and a stored plan whose deviation code 105 lets only
		// deviations up to 2.05% be written: most first attempts write nothing
		Path dir = layOut(work, "FairVote4/AL", "small");
		Files.write(dir.resolve("s.txt"), "ndist\ta\tb\tsims\nskip\t\t\t\n16\t0\t0\t3\n".getBytes());
		Files.createDirectories(dir.resolve("sim16/000.00000000.105"));
		Path plan = firstPlan("rendaLio.test_MakeSplit", work, dir.resolve("sim16"), 300, 0);
		checkPlan(dir, plan, 16, 100);
	}
}
