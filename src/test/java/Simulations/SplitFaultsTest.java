package Simulations;

import static org.junit.jupiter.api.Assertions.*;
import static programs.ProgramsTest.*;

import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Splits of a county piece that is in two parts, or of one precinct, and part 2 of IL_splitmethod_40_v1. */
public class SplitFaultsTest {

	@TempDir Path work;

	@Test
	void waDropsTheAttemptOnACountyInTwoPieces() throws Throwable {
		Path dir = layOut(work, "FairVote2/WA", "main");
		WA_splitmethod_allsizes sim = new WA_splitmethod_allsizes();
		call(sim, "loadData", dir.toFile());
		// precincts 1 and 1260 are opposite corners of the state
		assertNull(call(sim, "myRandomlyCombine", new ArrayList(Arrays.asList(1, 1260)), 1000.0));
	}

	@Test
	void il40v4DropsTheAttemptOnACountyInTwoPieces() throws Throwable {
		Path dir = layOut(work, "ReformProject/IL", "main");
		IL_splitmethod_40_v4 sim = new IL_splitmethod_40_v4();
		call(sim, "loadTouchFiles", dir.toFile());
		assertNull(call(sim, "buildDistrict", new ArrayList(Arrays.asList(1, 1260)), 1000.0));
	}

	@Test
	void il40v3DropsTheAttemptOnAOnePrecinctPiece() throws Throwable {
		Path dir = layOut(work, "Elections/IL", "small");
		IL_splitmethod_40_v3 sim = new IL_splitmethod_40_v3();
		call(sim, "loadData", dir.toFile());
		assertNull(call(sim, "growDistrict", new ArrayList(Arrays.asList(5)), 500.0));
	}

	@Test
	void il40v1KeepsAssignmentsInStepWithPart2() throws Exception {
		// ten times the people, so that part 1 leaves deviations over part 2's 5000-person stop
		Path dir = layOut(work, "ElectionData/IL", "main");
		List<String> votes = Files.readAllLines(dir.resolve("votes_java.txt"));
		for (int i = 1; i < votes.size(); i++) {
			String[] f = votes.get(i).split("\t");
			f[1] = f[2] = Integer.toString(10 * Integer.parseInt(f[1]));
			votes.set(i, String.join("\t", f));
		}
		Files.write(dir.resolve("votes_java.txt"), votes);
		Path plan = firstPlan("Simulations.IL_splitmethod_40_v1", work, dir.resolve("sims/40_assignments.txt"), 300, 0);
		checkPlan(dir, plan, 40, 100);
		// the deviation in the line's header is the plan's own
		List<String> lines = Files.readAllLines(plan);
		String[] line = lines.get(lines.size() - 1).split("\t");
		List<Integer> ass = precincts(plan);
		long[] pop = new long[41];
		for (int i = 0; i < ass.size(); i++) pop[ass.get(i)] += Long.parseLong(votes.get(i + 1).split("\t")[1]);
		double ideal = Double.parseDouble(line[0]), dev = 0;
		for (int d = 1; d <= 40; d++) dev = Math.max(dev, Math.abs(pop[d] - ideal));
		assertEquals(Double.parseDouble(line[1]), dev, 1e-6);
	}
}
