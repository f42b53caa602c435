package programs;

import static org.junit.jupiter.api.Assertions.*;
import static programs.ProgramsTest.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** A plan folder keeps the plans of lowest cut weight: an equal plan is skipped, and the highest is dropped when it is full. */
public class PlanFoldersTest {

	@TempDir Path work;

	// class, its loader, its cut weight, its plan writer, its count of plans to keep
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = ' ', value = {
		"Simulations.AL_MakeSplit loadData cutWeight writeSplit splitCount",
		"rendaLio.test_MakeSplit_backup3 loadData computeBorderCost writeResults requiredcount",
		"rendaLio.test_MakeSplit_backup4 loadFolder boundaryCost writeAssignment districts",
		"rendaLio.test_MakeSplit_backup5 loadData CutWeight output requiredFolders",
		"rendaLio.test_MakeSplit_backup6 loadData cutLength writeResults minFileCount",
		"rendaLio.ALLstates_splitmethod_allsizes_v4 loadDataFolder sumCutScores writeOutput simulationCount",
	})
	void keepsTheLowestCutWeights(String cls, String loader, String weight, String writer, String count) throws Throwable {
		// the sample's border lengths, whose cut weights are below 10000, and the same times 1000
		for (int scale : new int[] {1, 1000}) {
			Path dir = layOut(work.resolve("x" + scale), "FairVote4/AL", "main");
			List<String> lengths = new ArrayList<>();
			for (String line : Files.readAllLines(dir.resolve("lengths_java.txt"))) {
				String[] f = line.split("\t", -1);
				for (int j = 1; j < f.length; j++) if (!f[j].isEmpty()) f[j] = Double.toString(Double.parseDouble(f[j]) * scale);
				lengths.add(String.join("\t", f));
			}
			Files.write(dir.resolve("lengths_java.txt"), lengths);
			Object sim = Class.forName(cls).getDeclaredConstructor().newInstance();
			call(sim, loader, dir.toFile());
			set(sim, count, 2);
			// the state's west half and east half
			ArrayList units = new ArrayList();
			HashMap plan = new HashMap();
			for (int i = 1; i <= 1260; i++) {
				units.add(i);
				plan.put(i, (i - 1) % 36 < 18 ? 1 : 2);
			}
			double w = (Double) call(sim, weight, units, plan);
			File sims = work.resolve("sims" + scale).toFile();
			String same = name(w), higher = name(Math.floor(w) + 1), lower = name(w - 0.123456);

			// the same plan is there already: nothing is written or dropped
			new File(sims, same).mkdirs();
			new File(sims, higher).mkdirs();
			call(sim, writer, units, plan, sims);
			assertEquals(Set.of(same, higher), Set.of(sims.list()));
			assertFalse(new File(sims, same + "/ass.txt").exists());

			// the folder is full: the new plan is kept and the highest dropped
			new File(sims, same).delete();
			new File(sims, lower).mkdirs();
			call(sim, writer, units, plan, sims);
			assertEquals(Set.of(lower, same), Set.of(sims.list()));
			assertTrue(new File(sims, same + "/ass.txt").exists());
		}
	}

	// a plan folder's name: its cut weight over 10000 without the leading "0.", or whole from 10000 up
	static String name(double weight) {
		String s = Double.toString(weight / 10000);
		return s.startsWith("0.") ? s.substring(2) : s;
	}
}
