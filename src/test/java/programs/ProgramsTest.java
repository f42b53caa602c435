package programs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.*;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.parallel.Execution;
import org.junit.jupiter.api.parallel.ExecutionMode;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Starts each program as a user would, on the sample state, and checks the first plan it writes. */
@Execution(ExecutionMode.CONCURRENT)
public class ProgramsTest {

	static final Path DATA = Paths.get("data").toAbsolutePath();

	@TempDir Path work;

	// class, data folder, sample state, districts, plan (a folder holding plans, or an assignments file), max deviation in %
	// (999 where the program has no tolerance of its own),
	// seconds it must go on running after its first plan
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = ' ', value = {
		"rendaLio.ALLstates_splitmethod_v3_popequal FairVote4/AL equal 105 sim105 1 0",
		"Simulations.ALLstates_splitmethod_allsizes FairVote4/AL main 105 sim105 100 0",
		"Simulations.AL_splitmethod_allsizes FairVote2/AL main 4 sim4 100 0",
		"Simulations.IL_splitmethod_6_v1 Redistricting/IL main 6 sims6 100 0",
		"Simulations.IL_splitmethod_19_v1 FairVote/IL main 19 sims19 100 0",
		"Simulations.IL_splitmethod_23_v1 ReformProject/IL main 23 sims23 100 0",
		"Simulations.IL_splitmethod_24_v1 FairVote/IL small 24 sim24 100 0",
		"Simulations.IL_splitmethod_40_v2 FairVote/IL main 40 sims/40_assignments.txt 999 0",
		"Simulations.IL_splitmethod_40_v4 ReformProject/IL small 40 sims40 100 0",
		"Simulations.IL_splitmethod_118_v1 Redistricting/IL main 118 sim118 100 0",
		"Simulations.IL_splitmethod_120_v1 Client/IL main 120 sim120 100 0",
		"Simulations.PA_splitmethod_18_v1 VoteProject/PA main 18 sims18 100 0",
		"Simulations.VA_baseB1_6_v1 VA/baseB1 main 6 sim6 100 0",
		"Simulations.VA_splitmethod_34_base5 VA/base5 main 34 sim34 100 0",
		"Simulations.VA_splitmethod_35_v1 VA/base3 main 35 sim35 100 0",
		"rendaLio.ALLstates_splitmethod_allsizes FairVote4/AL main 105 sim105 100 0",
		"rendaLio.ALLstates_splitmethod_v2 DistrictData2/AL main 4 sim4 100 0",
		"rendaLio.AL_test_using_VA_code FairVote3/AL main 105 sim105 100 0",
		"rendaLio.test_Mixed_Method FairVote4/AL main 8 sim8 100 0",
		"Simulations.AL_MakeSplit FairVote4/AL main 105 sim105 100 0",
		"rendaLio.test_MakeSplit_backup3 FairVote4/AL main 32 sim32 100 0",
		"rendaLio.test_MakeSplit_backup5 FairVote4/AL main 105 sim105 100 0",
		"rendaLio.test_MakeSplit_backup6 FairVote4/AL main 105 sim105 100 0",
		"rendaLio.ALLstates_splitmethod_allsizes_v4 FairVote4/AL main 105 sim105 100 0",
		"rendaLio.MIMETHOD_AL_105 FairVote4/AL equal 105 split 1 0",
		"Simulations.WA_splitmethod_allsizes FairVote2/WA main 4 sim4 100 0",
		"Simulations.VA_splitmethod_100_v1 VA/base3 main 100 sim100 100 0",
		"Simulations.IL_splitmethod_40_v1 ElectionData/IL main 40 sims/40_assignments.txt 100 0",
		"Simulations.IL_splitmethod_40_v3 Elections/IL small 40 sims 100 0",
		"rendaLio.test_MakeSplit FairVote4/AL main 4 sim4 100 0",
		"rendaLio.test_MakeSplit_backup FairVote4/AL main 128 sim128 100 0",
		"rendaLio.test_MakeSplit_backup2 FairVote4/AL main 128 sim128 100 0",
		"rendaLio.test_MakeSplit_backup4 FairVote4/AL main 32 sim32 100 20",
		"rendaLio.test_MakeSplit_backup7 FairVote4/AL large 105 sim105 100 20",
	})
	void writesCorrectPlan(String cls, String folder, String state, int districts, String plan, double maxdev, int runs) throws Exception {
		Path dir = layOut(work, folder, state);
		Path file = firstPlan(cls, work, dir.resolve(plan), 600, runs);
		checkPlan(dir, file, districts, maxdev);
	}

	/** Lays the sample state out as C:/Research/Dropbox/FOLDER under root. */
	public static Path layOut(Path root, String folder, String state) throws Exception {
		Path dir = root.resolve("C:/Research/Dropbox/" + folder);
		Files.createDirectories(dir);
		Path from = state.equals("main") ? DATA : DATA.resolve(state);
		try (Stream<Path> s = Files.list(from)) {
			for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
				Files.copy(f, dir.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.copy(DATA.resolve("fairvote.txt"), root.resolve("C:/Research/Dropbox/fairvote.txt"), StandardCopyOption.REPLACE_EXISTING);
		return dir;
	}

	/** Starts cls in a child JVM in root, waits (at most seconds) for a whole plan at or under plan, checks that it goes on running for runs seconds more, stops it, and returns the plan. */
	public static Path firstPlan(String cls, Path root, Path plan, int seconds, int runs) throws Exception {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process p = new ProcessBuilder(java, "-cp", new File("target/classes").getAbsolutePath(), cls)
				.directory(root.toFile()).redirectErrorStream(true).redirectOutput(root.resolve("out.log").toFile()).start();
		try {
			long end = System.currentTimeMillis() + seconds * 1000L;
			while (System.currentTimeMillis() < end && p.isAlive()) {
				Path found = findPlan(plan);
				if (found != null) {
					Thread.sleep(2000); // let it finish writing
					Path copy = root.resolve("first-" + found.getFileName());
					try {
						Files.copy(found, copy, StandardCopyOption.REPLACE_EXISTING);
					} catch (NoSuchFileException e) {
						continue; // it has dropped that plan meanwhile
					}
					if (Files.size(copy) == 0) continue; // it is writing that plan afresh meanwhile
					if (runs > 0) assertFalse(p.waitFor(runs, TimeUnit.SECONDS), cls + " stopped after its first plan");
					return copy;
				}
				Thread.sleep(500);
			}
			Path found = findPlan(plan);
			if (found == null) fail(cls + " wrote no plan under " + plan + "; its output ends: " + tail(root.resolve("out.log")));
			return found;
		} finally {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly().waitFor();
		}
	}

	static Path findPlan(Path plan) throws Exception {
		if (!Files.exists(plan)) return null;
		try (Stream<Path> s = Files.walk(plan)) {
			return s.filter(f -> f.getFileName().toString().equals("ass.txt") || f.equals(plan) && Files.isRegularFile(f)).findFirst().orElse(null);
		}
	}

	/** The plan's districts, a precinct a value (for an assignments file, its last line after three figures). */
	public static List<Integer> precincts(Path file) throws Exception {
		String text = new String(Files.readAllBytes(file)).trim();
		List<String> fields;
		if (file.getFileName().toString().contains("assignments")) {
			String[] lines = text.split("\n");
			fields = Arrays.asList(lines[lines.length - 1].split("\t"));
			fields = fields.subList(3, fields.size());
		} else fields = Arrays.asList(text.split("\\s+"));
		List<Integer> out = new ArrayList<>();
		for (String f : fields) out.add((int) Double.parseDouble(f.trim()));
		return out;
	}

	/** Checks that the plan gives every precinct of the state in dir a district, has the districts, each connected, and each within maxdev % of the ideal. */
	public static void checkPlan(Path dir, Path file, int districts, double maxdev) throws Exception {
		List<String> touches = Files.readAllLines(dir.resolve("touches_java.txt"));
		List<String> votes = Files.readAllLines(dir.resolve("votes_java.txt"));
		List<Integer> ass = precincts(file);
		assertEquals(touches.size(), ass.size(), "a district for every precinct in " + file);
		Map<Integer, Set<Integer>> byDistrict = new TreeMap<>();
		for (int i = 0; i < ass.size(); i++) byDistrict.computeIfAbsent(ass.get(i), k -> new HashSet<>()).add(i + 1);
		assertEquals(districts, byDistrict.size(), "districts in " + file);
		int popcol = Arrays.asList(votes.get(0).split("\t")).indexOf("TotPop");
		long total = 0;
		Map<Integer, Long> pops = new HashMap<>();
		for (int i = 0; i < ass.size(); i++) {
			long pop = Long.parseLong(votes.get(i + 1).split("\t")[popcol]);
			total += pop;
			pops.merge(ass.get(i), pop, Long::sum);
		}
		double ideal = (double) total / districts;
		for (Map.Entry<Integer, Set<Integer>> d : byDistrict.entrySet()) {
			Set<Integer> members = d.getValue(), seen = new HashSet<>();
			Deque<Integer> todo = new ArrayDeque<>();
			todo.add(members.iterator().next());
			seen.add(todo.peek());
			while (!todo.isEmpty()) {
				String[] f = touches.get(todo.pop() - 1).split("\t");
				for (int j = 1; j < f.length; j++) {
					int n = Integer.parseInt(f[j].trim());
					if (members.contains(n) && seen.add(n)) todo.add(n);
				}
			}
			assertEquals(members.size(), seen.size(), "district " + d.getKey() + " is connected in " + file);
			assertTrue(Math.abs(pops.get(d.getKey()) - ideal) <= ideal * maxdev / 100,
					"district " + d.getKey() + " of " + pops.get(d.getKey()) + " is within " + maxdev + "% of " + ideal + " in " + file);
		}
	}

	/** Calls the private method name of target with args, and gives back its cause when it throws. */
	public static Object call(Object target, String name, Object... args) throws Throwable {
		for (java.lang.reflect.Method m : target.getClass().getDeclaredMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
			m.setAccessible(true);
			try {
				return m.invoke(target, args);
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw e.getCause();
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Gives the private field name of target the value v. */
	public static void set(Object target, String name, Object v) throws Exception {
		field(target, name).set(target, v);
	}

	/** The value of the private field name of target. */
	public static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target);
	}

	static java.lang.reflect.Field field(Object target, String name) throws Exception {
		java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static String tail(Path log) throws Exception {
		String s = Files.exists(log) ? new String(Files.readAllBytes(log)) : "";
		return s.substring(Math.max(0, s.length() - 600));
	}
}
