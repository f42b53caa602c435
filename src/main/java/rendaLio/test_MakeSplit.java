/*
 * Reads a control file to pick a map folder and a seat count, loads each unit's population,
 * county, neighbours and shared-edge lengths, and splits all units into that many contiguous
 * districts by repeated halving. Each halving tries many random growths, scores them by shared
 * boundary length plus any population deviation over 100, and keeps the best. A finished plan is
 * written only if its worst deviation stays within the threshold that main derives from plans
 * already saved. Its folder name encodes the split-county count, the cut length and the deviation,
 * and it holds one district number per unit. The instance lists are indexed by 1-based unit number
 * and are filled by loadData, which must run before splitDistrict.
 */
package rendaLio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds the data for one map folder; every per-unit list keeps a null at index 0, so unit n sits
 * at index n.
 */
public class test_MakeSplit {
	
	/**
	 * Population of each unit; sumPopulation indexes it directly by unit number.
	 */
	private ArrayList populations;
	/**
	 * County id of each unit, used for the split-county count and for growRandomSplit's county
	 * preference.
	 */
	private ArrayList counties;
	private ArrayList ids;
	/**
	 * County ids in the order loadData first meets them.
	 */
	private ArrayList uniqueCounties;
	/**
	 * County id to its number of units; countUnderfilledCounties compares a district's share of a
	 * county against this total.
	 */
	private HashMap countyCounts;
	private ArrayList pending;
	private HashMap cache;
	/**
	 * County id to the list of unit numbers in that county, built by loadData.
	 */
	private HashMap countyUnits;
	/**
	 * Keys have the form "a_b" for unit a and its neighbour b, mapping to their shared edge
	 * length; a pair with no key unboxes null and throws in boundaryWeight or cutWeight.
	 */
	private HashMap edgeWeights;
	/**
	 * Neighbour unit numbers of each unit, one list per unit; all growth and connectivity tests
	 * walk these lists.
	 */
	private ArrayList neighbors;
	/**
	 * Bounding-box coordinates of each unit, read from the votes file.
	 */
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	private File folder;
	/**
	 * Set true by writeSplit once a plan folder is created; main keeps calling splitDistrict until
	 * it is set.
	 */
	private boolean written;
	/**
	 * Tab is the field separator for every parser and for the control line that main writes back.
	 */
	private char separator;
	
	public test_MakeSplit() {
		new ArrayList();
		populations = new ArrayList();
		counties = new ArrayList();
		ids = new ArrayList();
		uniqueCounties = new ArrayList();
		countyCounts = new HashMap();
		pending = new ArrayList();
		cache = new HashMap();
		countyUnits = new HashMap();
		edgeWeights = new HashMap();
		neighbors = new ArrayList();
		minLats = new ArrayList();
		maxLats = new ArrayList();
		minLons = new ArrayList();
		maxLons= new ArrayList();
		separator = '\t';
	}


	/**
	 * One pass reads the control line, may redraw the folder and seat count, prunes saved plans
	 * that are clearly worse, loads the folder and splits until a plan is written.
	 */
	public static void main(String[] args) {
				
		while (true) {
			
			test_MakeSplit a = new test_MakeSplit(); //all objects are set up in the constructor.
			Random rand = new Random();
			
			//These weird lines are all to do with where on the network the data lives.
			File parentDir = new File("/home/researcher/Dropbox/");
			File parentDir2 = new File("C:/Research/Dropbox/") ;
			if (parentDir2.exists()) { parentDir = parentDir2; }
			File parentDir3 = new File("//nas.example/researcher/Dropbox/");
			if (parentDir3.exists()) { parentDir = parentDir3; }
		
			// The first control line holds, tab-separated, a folder name, a seat count, a refresh
			// interval in seconds and a timestamp in milliseconds.
			File fairVote = new File(parentDir, "fairvote.txt");
			long checked = fairVote.lastModified();
			ArrayList baselines =  readLines(fairVote);
			String l1 = (String) baselines.get(0);
			String folderLook = a.field(l1, 0);
			int districtLook = Integer.parseInt(a.field(l1, 1)); 
			double range = Double.parseDouble(a.field(l1, 2).trim()); 
			
			double time = Double.parseDouble(a.field(l1, 3).trim()); 
			double diff  = (new Date().getTime() -  time ) / new Double(1000); //converting milliseconds to seconds.
			
			// Example: a timestamp 3,600,000 ms old gives diff 3600, so with a range of 1800 a new
			// folder and seat count are drawn; otherwise the stored choice is reused.
			if (diff > range) {  //Refresh to resample current folder.
			
				int drawct = 0;
				File[] folders = (new File(parentDir + "/FairVote4/")).listFiles();
				int minsims = 9999999;
				// Ten random draws, possibly of the same folder twice, keep the draw whose sim
				// folder holds the fewest plans; ties keep the earlier draw, and if no draw finds
				// s.txt the stored choice stands.
				while (drawct < 10) {
					drawct ++;
					String folderLoop = folders[rand.nextInt(folders.length)].getName();
					File examinee = new File (parentDir + "/FairVote4/" + folderLoop);
					File subs = new File(examinee, "s.txt");
					if (subs.exists()) {
						ArrayList avails = readLines(subs);
						// Picks a random line of s.txt from index 2 onward and reads its first
						// field as the seat count, so s.txt needs at least three lines or nextInt
						// gets zero and throws.
						int districtLoop = Integer.parseInt(a.field((String) avails.get( rand.nextInt(avails.size() - 2) + 2 ),  0 ));
						File simfolder = new File(examinee, "sim" + districtLoop);
						// Creates the sim folder if it is missing, so listFiles returns an array
						// rather than null for the count below.
						simfolder.mkdir();
						File[] sims = simfolder.listFiles();
						if (sims.length < minsims) {
							minsims = sims.length;
							a.folder = examinee;
							folderLook = folderLoop;
							districtLook = districtLoop;
						}
					}
				}
				// The refreshed timestamp makes later runs within range seconds reuse this folder
				// and seat count.
				String replaceLine = folderLook +      a.separator  + Integer.toString(districtLook) + a.separator +   Double.toString(range) + a.separator +   Double.toString(new Date().getTime());
				writeText(replaceLine,  fairVote);
			}
				
			// Rebuilt from folderLook whether or not a redraw happened, so the folder always
			// matches the name now in the control file.
			a.folder = new File(parentDir + "/FairVote4/" + folderLook );
			File simfolder = new File(a.folder, "sim" + districtLook);
			System.out.println("simfolder: " + simfolder);
			File[] sims = simfolder.listFiles();
			System.out.println("sims.length: " + sims.length);
			int bestsofar = 999;
			// Plan names have the form "ccc.dddddddd.vvv" as built by writeSplit, so characters 13
			// to 15 are the three-digit deviation code; with no plans, bestsofar stays 999.
			for (int a1 = 0; a1 < sims.length; a1++ ) {
				String n = sims[a1].getName();
				int num = Integer.parseInt(n.substring(13, 16));
				if (num < bestsofar) { bestsofar = num; }
			}
			
			// The threshold is the best deviation plus 0.01: best code 234 means 0.0234 and gives
			// 0.0334; with no saved plans it is (999 + 100) / 10000 = 0.1099.
			Double bestsirens = new Double(bestsofar + 100) / new Double(10000);
			for (int a1 = 0; a1 < sims.length; a1++ ) {
				String n = sims[a1].getName();
				int num1 = Integer.parseInt(n.substring(13, 16));
				Double num2 = (new Double(num1)) / (new Double(10000));
				if (num2 > bestsirens)  { a.deleteRecursive(new File(simfolder, n)); } //Get rid of draws that are clearly worse than the best sim.
			}
			
			// Reset before splitting, since writeSplit is the only place that sets it.
			a.written = false;
			a.loadData(a.folder); 
			
			// Split attempts go on until one writes a plan; System.exit then ends the process, so
			// the outer loop runs once.
			while (a.written == false) {
				a.splitDistrict(districtLook, simfolder, bestsirens);
			}
			System.exit(0);
		}
			
	}
	
	
	/**
	 * Halves districts recursively: districttracker[k] holds how many seats district k still
	 * stands for, starting with district 1 holding every unit and nd seats. The first half keeps
	 * label k and the second takes the next new label. If a chosen half misses the 3% tolerance,
	 * the method returns without writing, and main calls it again from scratch.
	 */
	private void splitDistrict(int nd, File simfolder, double bestsirens) {
		
		System.out.println("Starting PART 1: district: " + nd + " simfile: " + simfolder);
		long t0 = new Date().getTime();
		HashMap district_ass = new HashMap();
		ArrayList statecounties = new ArrayList();
		
		int statewide = 0;
		// Starts at 1 to skip the null placeholder; statecounties ends up holding every unit
		// number.
		for (int i = 1; i < populations.size(); i++) {
			int pop = (Integer) populations.get(i);
			statewide += pop;
			statecounties.add(i);
		}
		System.out.println("STATEWIDE pop: " + statewide);
		// Example: a statewide population of 1,000,000 over 4 seats gives an ideal of 250,000 per
		// district.
		double districtpop = (new Double(statewide) / new Double(nd));
		System.out.println("IdealDistrictPop: " + districtpop);
		ArrayList orig_statecounties = (ArrayList) statecounties.clone();
		HashMap splitcountypops = new HashMap();
		splitcountypops.put(1, statecounties);
		
		// Only the slots filled in the final report loop are read.
		int[] totalPopbyDistrict = new int[nd + 1];
		totalPopbyDistrict[1] = statewide;
		for (int i = 2; i <= nd; i++) { totalPopbyDistrict[i] = 0; }
		
		ArrayList districttracker = new ArrayList();
		districttracker.add(0); // there isn't a district 0
		districttracker.add(nd); //this gets broken down.
		for (int i = 1; i < populations.size(); i++) { district_ass.put(i, 1); } //all components are de facto assigned to district 1;
		splitcountypops.put(1, (ArrayList) statecounties.clone());
		
		// a district is split repeatedly until it stands for a single seat; only then the next one is taken
		for (int i = 1; i <= nd;) {
			System.out.println("round: " + i);
			
			if ((Integer) districttracker.get(i) > 1) {
				// Example: a district holding 5 seats splits into 2 and 3, so part1prop is 0.4,
				// and a piece of 500,000 gives targets of 200,000 and 300,000.
				int part1ct = new Double(new Double(Math.floor(new Double( (Integer) districttracker.get(i)) / new Double(2))  ) ).intValue();
				int part2ct =  (Integer) districttracker.get(i) - part1ct;
				ArrayList biggerdistrict = (ArrayList) ((ArrayList) splitcountypops.get(i)).clone();
				
				double part1prop =  (new Double(part1ct)) / (new Double( (Integer) districttracker.get(i)));
				double part1pop =  part1prop * sumPopulation(biggerdistrict, populations); //This is the ideal pop for part 1, based on proportion of counties.
				double part2pop =  (new Double(part2ct)) / (new Double( (Integer) districttracker.get(i))) * sumPopulation(biggerdistrict, populations);
				
				//--------TRYTRYTRY----------
				int trys = 0;
				int step = 1;
				int successful = 0;
				double ineq = 9999999;
				ArrayList bestsofar = null;
				double bestpopdiff = new Double(999999);
				while (true) {
					trys++;
					ArrayList result;
					
					// Stage 2 starts only if all of the first 1000 random growths returned null;
					// growSplit never returns null, so later tries always score.
					if (trys == 1001 && bestsofar == null) {
						step = 2; // meaning we havent found a good assignment and we're going to spend more time on things.
						System.out.println(" 1000 unsuccessful tries...STAGE 2:");
					}
					
					if (step == 1) {
						result = growRandomSplit(part1pop,(ArrayList) biggerdistrict.clone()); // we are basically assigning a random set of tracts to district 1.
					} else {
						result = growSplit(part1pop,part2pop,(ArrayList) biggerdistrict.clone());
					}
					
					// Only growRandomSplit returns null, when the units left over are not
					// connected; such tries still count toward trys.
					if (result == null) {
						continue; //whenever this is the case, the district is not contiguous and we'll pick again.
					} else {
						successful++;
					}
					ArrayList d1 = (ArrayList) result.get(0);
					ArrayList d2 = (ArrayList) result.get(1);
					int d1pop = (int) result.get(2);
					// Example: compactness 50.0 with a deviation of 80 scores 50.0, while a
					// deviation of 150 scores 200.0.
					double compactness = boundaryWeight(d1,d2,neighbors);
					double popDeviation = Math.abs(d1pop - part1pop);
					double ineq1 = compactness;
					if (popDeviation > new Double(100)) { //there has to be a preTolerance pop dev
						ineq1 = ineq1 + popDeviation;
					}
					
					boolean newbest = false;
					// A lower score wins, and an equal score wins only with a smaller population
					// deviation.
					if (ineq1 < ineq   ||   (ineq1 == ineq  && popDeviation < bestpopdiff ) ) {
						bestsofar = (ArrayList) result.clone();
						ineq = ineq1;
						bestpopdiff = popDeviation;
						newbest = true;
					}
					if (step == 1) {
						System.out.println(" OUTCOME: stage: " + step + " tries: " + trys + " pop: " + d1pop + " target: " + part1pop + " popdev: " + popDeviation + " compactness: " + compactness  +  " score: " + ineq1);
					}
					if (step == 2  &&   newbest == true) {
						System.out.println(" OUTCOME: stage: " + step + " tries: " + trys + " pop: " + d1pop + " target: " + part1pop + " popdev: " + popDeviation + " compactness: " + compactness  +  " score: " + ineq1);
					}
					// Stops after six scored tries in stage 1, once a stage 2 score drops below
					// 100, or after 10,000 tries.
					if ((successful > 5  &&  step == 1) || (ineq < new Double(100) && step == 2) || trys > 10000) {
						
						ArrayList bestd1 = (ArrayList) bestsofar.get(0);
						ArrayList bestd2 = (ArrayList) bestsofar.get(1);
						int bestd1pop = (int) bestsofar.get(2);
						// The new label is districttracker.size(), the index the add below will
						// fill, so it has to be taken before that add.
						for (int j = 0; j < biggerdistrict.size(); j++) {
							int component = (int) biggerdistrict.get(j);
							int assignTo = districttracker.size();
							if (bestd1.contains(component)) { assignTo = i; }
							district_ass.put(component, assignTo); //We've now assigned these fellas into two different holes.
						}
						
						int d1pop_actual = sumPopulation(bestd1, populations);
						int d2pop_actual = sumPopulation(bestd2, populations);
						
						// Only the first half is checked: with part1ct 2 and an ideal of 250,000
						// it must lie between 485,000 and 515,000.
						if ((d1pop_actual  > (new Double(1.03) * (new Double(part1ct) * districtpop))   ||   (d1pop_actual  < (new Double(0.97) * (new Double(part1ct) * districtpop)  )   )  )  ) { // population outside the 3% tolerance
							return;
						}
						
						System.out.println("part1prop target: " + part1prop + separator + " Actual target: " + (new Double(d1pop_actual) / new Double(d1pop_actual+ d2pop_actual)) + separator + "Deviation: " + (d1pop_actual - part1pop) );
						System.out.println("FINAL CHOSEN SPLIT: pop: " + bestd1pop + " target: " + part1pop + " Deviation: " + (d1pop_actual - part1pop) + " Compactness: " + boundaryWeight(bestd1, bestd2, neighbors));
						splitcountypops.put(i, new ArrayList(bestd1));
						splitcountypops.put(districttracker.size(), new ArrayList(bestd2));
						
						// The half keeping label i is split again in later rounds while it still
						// holds more than one seat.
						districttracker.set(i, new Integer(part1ct));
						districttracker.add(new Integer(part2ct));
						break;
					}
					
					
				}
				
			} else {
				i++;
			}
			System.out.println(districttracker);
		}
		
		//print out program outcomes.
		System.out.println("Preliminary Population Calculations");
		// Records the largest absolute deviation from the ideal and the total number of split
		// counties over all districts.
		double maxDeviation = 0;
		int totalUnfilledCounties = 0;
		for (int i = 1; i <= nd; i++) {
			
			ArrayList components = (ArrayList) splitcountypops.get(i);
			totalPopbyDistrict[i] = sumPopulation(components, populations);
			int unfilledCounties = countUnderfilledCounties(components);
			totalUnfilledCounties = totalUnfilledCounties + unfilledCounties;
			double deviation = Math.abs(totalPopbyDistrict[i] - districtpop);
			if (deviation > maxDeviation) { maxDeviation = deviation; }
			
			System.out.println(Integer.toString(i) + separator + Integer.toString(unfilledCounties) + separator + Integer.toString(totalPopbyDistrict[i]) + separator + Double.toString(totalPopbyDistrict[i] - districtpop) + separator + Double.toString(deviation));
		}
		
		// Passes the full original unit list so that ass.txt gets one line per unit in unit order.
		writeSplit(districtpop, maxDeviation, totalUnfilledCounties, orig_statecounties, district_ass, simfolder, bestsirens);
	}
	

	
	/**
	 * Counts counties that the list covers only in part. Example: a county of 5 units with 3 of
	 * them in the list counts once, while one with all 5 or with none does not count.
	 */
	private int countUnderfilledCounties(ArrayList components_in) { //how many counties have been split?
		ArrayList countiesPresent = new ArrayList();
		HashMap countyCountsInComponents = new HashMap();
		int unfilledCounties = 0;
		
		for (int j = 0; j < components_in.size(); j++) {
			int pct = (int) components_in.get(j);
			int county = (int) counties.get(pct);
			if ( ! countiesPresent.contains(county)) {
				countiesPresent.add(county);
				countyCountsInComponents.put(county, 0);
			}
			countyCountsInComponents.put(county, (int) countyCountsInComponents.get(county) +1);
		}
		
		for (int j = 0; j < countiesPresent.size(); j++) {
			int county = (int) countiesPresent.get(j);
			int num = (int) countyCountsInComponents.get(county);
			if (num < (int) countyCounts.get(county)) {
				unfilledCounties++;
			}
		}
		return unfilledCounties;
	}
	
	
	/**
	 * Seeds both halves with distinct random units, each with its own frontier of neighbouring
	 * unassigned units. Each step grows the half with the lower population-to-target ratio, or the
	 * other half when one frontier is empty. Units leave components_in as they are taken, so
	 * callers pass a clone; the result is d1, d2 and d1's population.
	 */
	private ArrayList growSplit(double part1pop, double part2pop, ArrayList components_in) {
		
		@SuppressWarnings("unchecked")
		ArrayList unassigned = (ArrayList) components_in.clone();
		
		Random rand = new Random();
		
		ArrayList d1 = new ArrayList();
		ArrayList d2 = new ArrayList();
		
		int component1 = (int) components_in.get(rand.nextInt(components_in.size()));
		d1.add(component1);
		int d1pop = (int) populations.get(component1);
		components_in.remove((Integer) component1);
		// Example: a seed of 40,000 against a target of 200,000 gives a ratio of 0.2.
		double part1prop = (new Double(d1pop)) / part1pop;
		ArrayList stepproperties = new ArrayList();
		ArrayList nbrs = (ArrayList) neighbors.get(component1);
		for (int j = 0; j < nbrs.size(); j++) {
			int nbr = (int) nbrs.get(j);
			if ( components_in.contains(nbr)) { stepproperties.add(nbr); }
		}
		
		
		int component2 = (int) components_in.get(rand.nextInt(components_in.size()));
		d2.add(component2);
		int d2pop = (int) populations.get(component2);
		components_in.remove((Integer) component2);
		double part2prop = (new Double(d2pop)) / part2pop;
		ArrayList stepproperties2 = new ArrayList();
		ArrayList nbrs2 = (ArrayList) neighbors.get(component2);
		for (int j = 0; j < nbrs2.size(); j++) {
			int nbr = (int) nbrs2.get(j);
			if ( components_in.contains(nbr)) { stepproperties2.add(nbr); }
		}
		
		//Both parts grow from their seeds; the part lagging behind its target grabs a contiguous neighbor.
		
		while (components_in.size() > 0) {
			int part = 1;
			// Example: ratios of 0.5 for part 1 and 0.4 for part 2 make part 2 grow; equal ratios
			// let part 1 grow.
			if (part1prop > part2prop  ||  stepproperties.size() == 0  ) { part = 2; }
			if (  stepproperties2.size() == 0  ) { part = 1; }
			
			if (part == 1) {
			//part 1 will grab the first on the list.
				int next_pct = (int) stepproperties.get(0);
				// Frontier entries already taken by either half are removed only when they reach
				// the front, so the list can hold stale and duplicate numbers.
				if (  d2.contains(next_pct)  || ! components_in.contains(next_pct)   ) {
					stepproperties.remove((Integer) next_pct);
					continue;
				}
				components_in.remove((Integer) next_pct);
				d1.add(next_pct);
				d1pop = d1pop + (int) populations.get(next_pct);
				part1prop = (new Double(d1pop)) / part1pop;
				ArrayList nbrs_ = (ArrayList) neighbors.get(next_pct);
				for (int j = 0; j < nbrs_.size(); j++) {
					int nbr = (int) nbrs_.get(j);
					if ( components_in.contains(nbr) && ! d2.contains(nbr) ) { stepproperties.add(nbr); }
					}
				 continue;
			}
			
			if (part == 2) {
				//part 2 will grab the first on the list.
				int next_pct = (int) stepproperties2.get(0);
				
				if (  d1.contains(next_pct)   ||  ! components_in.contains(next_pct)  ) {
					stepproperties2.remove((Integer) next_pct);
					continue;
				}
					
				components_in.remove((Integer) next_pct);
				d2.add((Integer) next_pct);
				d2pop = d2pop + (int) populations.get(next_pct);
				part2prop = (new Double(d2pop)) / part2pop;
				ArrayList nbrs_ = (ArrayList) neighbors.get(next_pct);
				for (int j = 0; j < nbrs_.size(); j++) {
					int nbr = (int) nbrs_.get(j);
					if ( components_in.contains(nbr) && ! d1.contains(nbr) ) { stepproperties2.add( nbr ); }
					}
				continue;
			}
			
		}

		ArrayList result = new ArrayList();
		result.add((ArrayList) d1.clone());
		result.add((ArrayList) d2.clone());
		result.add(d1pop); //Im cramming d1pop into the result to make checking the pct deviation easier.
		return result;
		
	}
		

	
	/**
	 * Grows one contiguous half from a random seed until its population reaches the target. It
	 * prefers frontier units in counties the half already touches, and returns null if the
	 * remaining units are not connected. Then it tries up to 199 single-unit moves across the
	 * line, among units of the last county entered, to cut the population deviation. The result
	 * holds the half, the rest and the half's population for the best deviation seen.
	 */
	private  ArrayList growRandomSplit(double part1pop,ArrayList components_in) {
		
		@SuppressWarnings("unchecked")
		ArrayList unassigned_orig = (ArrayList) components_in.clone();
		
		Random rand = new Random();
		
		ArrayList d1 = new ArrayList();
		ArrayList currentedges = new ArrayList();
		currentedges.clear();
		ArrayList countiesInd1 = new ArrayList();
		
		int component1 = (int) components_in.get(rand.nextInt(components_in.size()));
		d1.add(component1);
		int d1pop = (int) populations.get(component1);
		components_in.remove((Integer) component1);
		countiesInd1.add((int) counties.get(component1));
		// Tracks the last county the growth entered beyond those already held; it stays 0 if d1
		// never leaves its seed's county.
		int latestCounty = 0;
		
		
		ArrayList stepproperties = new ArrayList();
		stepproperties.clear();
		ArrayList nbrs = (ArrayList) neighbors.get(component1);
		for (int j = 0; j < nbrs.size(); j++) {
			int nbr = (int) nbrs.get(j);
			if ( components_in.contains(nbr)) { stepproperties.add(nbr); }
		}
		
		
		// Growth stops at the first unit that reaches or passes the target: at 195,000 against
		// 200,000, adding 8,000 ends at 203,000.
		while (d1pop < part1pop) {
				
			//prefer a candidate from a county that d1 already touches.
			int next_pct = 0;
			// Takes the first frontier unit whose county is already in d1; 0 means none was found,
			// which relies on unit numbers starting at 1.
			ArrayList candidates = (ArrayList) stepproperties.clone();
			while (candidates.size() > 0) {
				next_pct = (int) candidates.get(0);
				if (countiesInd1.contains((int) counties.get(next_pct))) {
					break;
				} else {
					next_pct = 0;
					candidates.remove(0);
				}
			}
			if (next_pct == 0)   { next_pct = (int) stepproperties.get(rand.nextInt(stepproperties.size()));  }
				
			if (d1.contains(next_pct)) {
				System.out.println("WARNING: pct: " + next_pct + " d1: " + d1.toString());
			}
			
			d1.add(next_pct);
			d1pop = d1pop + (int) populations.get(next_pct);
			components_in.remove((Integer) next_pct);
			stepproperties.remove((Integer) next_pct);
			
			if (d1.contains(next_pct) && components_in.contains(next_pct)) { System.out.println("DOUBLE PROBLEM: pct: " + next_pct + " d1: " + d1.toString() + " unassigned: " + components_in.toString()); }
			if ( ! unassigned_orig.contains(next_pct)  ) { System.out.println("FOREIGNER: " + next_pct + " unassigned_orig: " + unassigned_orig.toString()  );  }
			
			int county = (int) counties.get(next_pct);
			if (  ! countiesInd1.contains(county) ) { 
				countiesInd1.add(county); 
				latestCounty = county;
			}
			
			//update candidates..
			ArrayList nbrs_ = (ArrayList) neighbors.get(next_pct);
			for (int j = 0; j < nbrs_.size(); j++) {
				int nbr = (int) nbrs_.get(j);
				// The contains check keeps this frontier free of duplicates.
				if ( components_in.contains(nbr) && ! stepproperties.contains(nbr)) { stepproperties.add( nbr ); }
			}
			
		}
			
		
		// Only the rest needs a check, since each unit added to d1 borders d1 and so d1 stays
		// connected.
		if ( isConnected(components_in, neighbors) == false) {
			return null;
		}
		
		// Swaps are limited to units of the last county entered, the county most likely cut by the
		// growth.
		ArrayList altencs = new ArrayList();
		for (int a = 0; a < unassigned_orig.size(); a++) {
			int pct = (int) unassigned_orig.get(a);
			if ( (int) counties.get(pct) == latestCounty) { altencs.add(pct); }
		}
		
		
		//now that this is issue is out of the way. We can continue to do the hill climbing, using pops (since this is supposed to return a contiguous array d1
		if (d1.size() + components_in.size() != unassigned_orig.size()) { System.out.println("VERY BAD - d1.size(): " + d1.size() + " unassigned.size(): " + components_in.size() + " unassigned_orig.size(): " + unassigned_orig.size());	System.exit(0); }

		ArrayList result = new ArrayList();
		// Clones keep this result fixed while d1 and components_in change during the swaps below.
		result.add((ArrayList) d1.clone());
		result.add((ArrayList) components_in.clone());
		result.add(d1pop); //Im cramming d1pop into the result to make checking the pct deviation easier.
		int revert_ct = 1;
		double popdev = Math.abs(part1pop - d1pop);
		
		// A deviation under 100 is returned at once, matching the tolerance splitDistrict's score
		// ignores.
		if (popdev < new Double(100)) { return result; }
		// Over target, a d1 unit bordering the rest moves back if d1 stays connected; under
		// target, a rest unit bordering d1 joins if the rest stays connected. The first bordering
		// pick ends the scan even when connectivity refuses the move, and a scan with no bordering
		// pick returns the best so far.
		while ((altencs.size() > 0) && (revert_ct < 200)) {
			if (d1pop > part1pop) {
				ArrayList altencs2 = (ArrayList) altencs.clone();
				boolean success = false;
				while (altencs2.size() > 0) {
					int pct = (int) altencs2.get(rand.nextInt(altencs2.size()));
					altencs2.remove((Integer) pct);
					if (d1.contains(pct)) {
						ArrayList nbrs_ = (ArrayList) neighbors.get(pct);
						for (int a = 0; a < nbrs_.size(); a++) {
							if ( components_in.contains((int) nbrs_.get(a))) { success = true; break; }
						}
						if (success == true) {
							ArrayList d1_ = (ArrayList) d1.clone();
							d1_.remove((Integer) pct); 
							if ( isConnected(d1_, neighbors) == true) {
								components_in.add(pct);
								d1pop = d1pop - (int) populations.get(pct);
								d1.remove((Integer) pct);
							}
							break;
						}
					}
				}
				if (success == false) { return result; } //in the case where a bunch of non-substitutable county units have been assigned here..
			} else {
				ArrayList altencs2 = (ArrayList) altencs.clone();
				boolean success = false;
				while (altencs2.size() > 0) {
					int pct = (int) altencs2.get(rand.nextInt(altencs2.size()));
					altencs2.remove((Integer) pct);
					if (components_in.contains(pct)) {
						ArrayList nbrs_ = (ArrayList) neighbors.get(pct);
						for (int a = 0; a < nbrs_.size(); a++) {
							if (d1.contains( (int) nbrs_.get(a)) ) { success = true; break; }
						}
						if (success == true) {
							ArrayList d2_ = (ArrayList) components_in.clone();
							d2_.remove((Integer) pct); 
							if ( isConnected(d2_, neighbors) == true) {
								d1.add(pct);
								d1pop = d1pop + (int) populations.get(pct);
								components_in.remove((Integer) pct);
							}
							break;
						}
					}
				}
				if (success == false) { return result; }
			}
			double davidhasselhoff = Math.abs(part1pop - d1pop);
			revert_ct++;
			// Replaced only on strict improvement, so a deviation of 3,000 becoming 1,200 replaces
			// it, while a swap that worsens it leaves it unchanged.
			if (davidhasselhoff < popdev) {
				result.clear();
				result.add((ArrayList) d1.clone());
				result.add((ArrayList) components_in.clone());
				result.add(d1pop); //Im cramming d1pop into the result to make checking the pct deviation easier.
				popdev = davidhasselhoff;
				if (d1.size() + components_in.size() != unassigned_orig.size()) { System.out.println("PROBLEM - d1.size(): " + d1.size() + " unassigned.size(): " + components_in.size() + " unassigned_orig.size(): " + unassigned_orig.size());	System.exit(0); }
			}
			
		}
		return result;
		
	}
	
	
	//this function will use the neighbors array in order to calculate compactness: the summed edge lengths between c1 and c2
	private double boundaryWeight(ArrayList c1, ArrayList c2, ArrayList neighbors) {
		// Only the c1-to-c2 direction is summed, so each shared edge adds one key. Example: unit 4
		// in c1 with neighbour 9 in c2 adds the weight under "4_9"; no contact gives 0.
		double edgelengths = new Double(0);
		
		for (int i = 0; i < c1.size(); i++) {
			int pctl = (int) c1.get(i);
			ArrayList nbrs_ = (ArrayList) neighbors.get(pctl);
			for (int j = 0; j < nbrs_.size(); j++) {
				int l = (int) nbrs_.get(j);
				if (c2.contains(l)) {
					String key = Integer.toString(pctl) + "_" +  Integer.toString(l);
					edgelengths = edgelengths + (Double) edgeWeights.get(key);
				}
			}
		}
		
		return edgelengths;
	}
	

	/**
	 * Rejects plans whose worst deviation ratio exceeds the threshold main computed, builds the
	 * folder name, and skips names already present. Otherwise it sets written and writes ass.txt.
	 */
	private void writeSplit(double districtpop, double maxDeviation, int totalUnfilledCounties, ArrayList statecounties, HashMap district_ass, File simfolder, double bestsirens) {
		
		//How will we name this folder?
		double Deviation = maxDeviation / districtpop;
		if (Deviation > bestsirens) {   
			return;
		}
		
		// For a deviation such as 0.0234 the string is "0.0234", and characters 3 to 5 give "234",
		// the code main reads back. Values of 0.01 or less are written as "000" instead, and
		// values of 0.1 or more, whose first digit this would drop, as "999".
		String Deviation_ = Double.toString(Deviation).substring(3,6);
		if (Deviation <= new Double(0.01)) { Deviation_ = "000"; }
		if (Deviation >= new Double(0.1)) { Deviation_ = "999"; }
		
		double cutwt = cutWeight(statecounties, district_ass);
		// Example: a cut weight of 1234.5678 becomes "0.12345678", and characters 2 to 9 give
		// "12345678".
		String cutlength =  Double.toString(cutwt / new Double(10000));
		
		String reducedcuts = cutlength.substring(2,10);
		
	
		String totalUnfilledCounties_ = Integer.toString(totalUnfilledCounties);
		// Pads to at least three digits and keeps the last three: 7 becomes "007".
		totalUnfilledCounties_ = "000" + totalUnfilledCounties_;
		int l = totalUnfilledCounties_.length();
		totalUnfilledCounties_ =  totalUnfilledCounties_.substring(l-3, l);
		// Example name "007.12345678.234": 16 characters, with the deviation code at positions 13
		// to 15 where main reads it back.
		String desiredfilename = totalUnfilledCounties_ + "." + reducedcuts + "." + Deviation_;
		
		// A matching name returns with written still false, so main tries a new split.
		File[] haystack = simfolder.listFiles();
		for (int i = 0; i < haystack.length; i++) {
			
			String f_this =  haystack[i].getName();
				if  (f_this.equals(desiredfilename) ) { //make sure that there isn't currently a file in the folder.
					return;
				}
		}
		
		System.out.println("OUTPUT simfolder: " + simfolder);
		written = true;
		File finalsimfolder = new File(simfolder, desiredfilename);
		finalsimfolder.mkdir();
		
		System.out.println("finalsimfolder: " + finalsimfolder);
		
		File splitoutput = new File(finalsimfolder, "ass.txt");
		createFile(splitoutput);
		// The line for each unit holds its district label, from 1 to nd.
		for (int b = 0; b < statecounties.size(); b++) {
			//statecounties was the original series of counties with which we started
			int county = (int) statecounties.get(b);
			int dist = (int) district_ass.get(county);
			writeLine(Integer.toString(dist), splitoutput);
		}
		
	}
	
	/**
	 * Deletes children before their directory, since File.delete does not remove a non-empty
	 * directory; listFiles gives null for a plain file. Failed deletes go unnoticed because the
	 * returned boolean is ignored.
	 */
	private void deleteRecursive (File fileOrDirectory) {
		File[] haystack = fileOrDirectory.listFiles();
		if (haystack != null) { // a directory
		    for(File child : haystack) {
				deleteRecursive(child);
			} 
		}
		fileOrDirectory.delete();
		}
	
	
	/**
	 * Every neighbour of every unit must have a district, or the lookup unboxes null and throws.
	 */
	private double cutWeight(ArrayList statecounties, HashMap district_ass) {
		// We start in a state county, we find its district, then we look for the neighbors
		// all neighbors that have the district we're looking for will be ignored.
		// all neighbors that have a different district will have an accompanying edge weight term that we'll add to the cutWeight metric.

		double edgelengths = new Double(0);
		
		for (int b = 0; b < statecounties.size(); b++) {
			int c1 = (int) statecounties.get(b);
			int d1 = (int) district_ass.get(c1);
			
			ArrayList nbrs = (ArrayList) neighbors.get(c1) ;
			for (int j = 0; j < nbrs.size(); j++) {
				int c2 = (int) nbrs.get(j);
				// Each ordered pair is added from its own side, so an edge listed in both units'
				// neighbour lists counts twice.
				if (d1 != (int) district_ass.get(c2)) {
					String key = Integer.toString(c1) + "_" + Integer.toString(c2);
					edgelengths = edgelengths + (Double) edgeWeights.get(key);
				}
			}
			
		}
		
		return edgelengths;
	}
	
	
	/**
	 * Adds each listed unit's population by index; an empty list gives 0. Example: units 3 and 5
	 * with 100 and 200 give 300.
	 */
	private static int sumPopulation(ArrayList districtPiece, ArrayList population) {
		int total = 0;
		for (int i = 0; i < districtPiece.size(); i++) {
			total = total +    (int) population.get((int) districtPiece.get(i)) ;
		}
		return total;
	}
	
	
	/**
	 * Depth-first search from the first element over neighbours inside the set; the set is
	 * connected when every element is reached. An empty set counts as connected, and duplicate
	 * elements make the sizes differ, so the result is false.
	 */
	private static boolean isConnected(ArrayList components_in, ArrayList neighbors) {
		
		if (components_in.size() <= 0) { return true; }
		ArrayList consider = components_in;
		
		ArrayList visited = new ArrayList();
		int nextun = (int) consider.get(0);
		visited.add(nextun);
		ArrayList nextuns = (ArrayList) neighbors.get(nextun);
		ArrayList addto = new ArrayList();
		for (int j = 0; j < nextuns.size(); j++) { 
			int nj = (int) nextuns.get(j);
			if (consider.contains(nj)) { addto.add(nj); }
		}
		
		while (addto.size() > 0) {
			
			// Takes the last pushed unit, so the search goes depth-first.
			int to_add = (int) addto.get(addto.size() - 1);
			addto.remove(addto.size() - 1);
			if ( !visited.contains(to_add)   ) { visited.add(to_add); }
			ArrayList nbrs = (ArrayList) neighbors.get(to_add);
			
			for (int k = 0; k < nbrs.size(); k++) {
				int nbrs_k = (int) nbrs.get(k);
				// Pushes only unseen, unqueued neighbours inside the set, so each unit is expanded
				// once.
				if ( ! ( (addto.contains(nbrs_k)) || visited.contains(nbrs_k)  || ! consider.contains(nbrs_k) ) ) { 
					addto.add(nbrs_k);
				}
			}
		
		}
		
		if (visited.size() != consider.size())   { return false; }
		
		return true;
	}
	

	/**
	 * Reads three line-aligned files: touches_java.txt line i holds a unit number and its
	 * neighbours, lengths_java.txt line i holds the matching edge lengths, and votes_java.txt line
	 * i+1, after a header, holds that unit's columns. Units are numbered by line as i+1, both in
	 * the lists and in the edge keys. The first field of each touches line feeds only the county
	 * tallies. Per-unit lists are rebuilt on each call.
	 */
	private void loadData(File folder) {
	
		ArrayList pcts_indata = new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + folder.toString());
		HashMap lookup;
		File remap_ = new File(folder, "touches_java.txt"); 	File remap_len_ = new File(folder, "lengths_java.txt"); 	File df_mid_ = new File(folder, "votes_java.txt");

		populations.clear();
		counties.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		ids.clear();
		// Placeholders make index n match unit n.
		populations.add(null);
		counties.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		ids.add(null);
		
		ArrayList mid_lines = readLines(df_mid_);
		ArrayList tlines = readLines(remap_);
		ArrayList tleng_lines = readLines(remap_len_);
		
		System.out.println("tlines: " + tlines.size());
		
		String l1;
		String id_outline;
		String tv;
		String dist_outline;
		// Maps each header name to its column, so the votes columns are found by name.
		lookup = headerIndex((String) mid_lines.get(0));
		
		ArrayList include_pcts = new ArrayList();

		for (int i = 0; i < tlines.size(); i++) { 
			l1 = (String) tlines.get(i);
			dist_outline = (String) tleng_lines.get(i);
			id_outline = (String) mid_lines.get(i + 1); //+1 because there is an extended header
			
			include_pcts.add(Integer.parseInt(field(l1, 0)));
			
			// Everything after the first field is the neighbour list.
			String ns = fieldUpTo999(l1, 1, 999);
			ArrayList bitarray = parseIntList(ns);
			neighbors.add(bitarray);
			for (int k = 0; k < bitarray.size(); k++) {
				int l = (int) bitarray.get(k);
				String dkey = Integer.toString(i+1) + "_" + Integer.toString(l);
				
				// The k-th neighbour's length sits in field k+1 because field 0 is the unit's id.
				Double dist1 = Double.parseDouble(field(dist_outline, k + 1)); //k is incremented by one to account for the extra IDs field
				edgeWeights.put(dkey, dist1);
				
			}
			
			tv = field(id_outline, (Integer) lookup.get("rownumber"));
			
			String pop = field(id_outline, (Integer) lookup.get("TotPop"));
			if (pop.equals("NA")) { pop = "0"; } //a missing population entry counts as zero population.
			populations.add(Integer.parseInt(pop));
			String cty = field(id_outline, (Integer) lookup.get("cty"));
			counties.add(Integer.parseInt(cty));
			String id = field(id_outline, (Integer) lookup.get("IDs"));
			ids.add(id);
	
			double minlat = Double.parseDouble(field(id_outline, (Integer) lookup.get("minlat")));
			minLats.add(minlat);
			double maxlat = Double.parseDouble(field(id_outline, (Integer) lookup.get("maxlat")));
			maxLats.add(maxlat);
			double minlon = Double.parseDouble(field(id_outline, (Integer) lookup.get("minlon")));
			minLons.add(minlon);
			double maxlon = Double.parseDouble(field(id_outline, (Integer) lookup.get("maxlon")));
			maxLons.add(maxlon);
					
		}
		
		
		System.out.println("==============FINISHED FILE READING ==============");
		
		
		pending.clear();
		uniqueCounties.clear();
		countyCounts.clear();
		cache.clear();
		// Tallies units per county using the first-field unit numbers, which must be valid indexes
		// into counties.
		for (int j = 0; j < include_pcts.size(); j++) {
			int a = (int) include_pcts.get(j);
			int countyID = (int) counties.get(a);
			if ( ! uniqueCounties.contains(countyID)) {
				uniqueCounties.add(countyID);
				countyCounts.put(countyID, 0); // This is a specific reminder to make sure that we have a countcounties for every element in uniquecounties.
			}
			
			countyCounts.put( countyID, (int) countyCounts.get(countyID)   + 1);
			if (countyUnits.containsKey(countyID) == false) {
				countyUnits.put(countyID, new ArrayList());
			}
			
			ArrayList g = (ArrayList) countyUnits.get(countyID);
			
			g.add(a);
			countyUnits.put(countyID, g);
		}

		
	}
	
	
	
	
	
	/**
	 * An IOException, including a missing file, is rethrown unchecked with the file named.
	 */
	private static ArrayList readLines(File file) {
		ArrayList lines = new ArrayList();

		// Lines are stored without terminators; try-with-resources closes the reader even when
		// reading fails.
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
			    lines.add(line);
			}
		
		} catch (IOException e) {
			throw new RuntimeException("couldn't read: " + file, e);
		}
		
		return lines;
	}
	
	/**
	 * Splits on the separator and parses each piece: "4\t9\t12" gives [4, 9, 12], a trailing
	 * separator ends the scan, and an empty string gives an empty list.
	 */
	private ArrayList parseIntList(String x) {
		ArrayList bitarray = new ArrayList();
		while (x.length() > 0) {
			String new_;
			int ix = x.indexOf(separator);
			if (ix > 0) {
				new_ = x.substring(0, ix);
				x = x.substring(ix + 1);
			} else {
				new_ = x;
				x = "";
			}
			bitarray.add(Integer.parseInt(new_));	
		}
		return bitarray;
	}

	/**
	 * Returns field fi, counting from 0, with double quotes dropped, or an empty string when the
	 * line has fewer fields. Example: "a\t\"b\"\tc" with fi 1 gives b.
	 */
	private String field(String text, int fi) {
		String n = "";
		int track = 0;
		for (int i = 0; i < text.length(); i++) {
			char a = text.charAt(i);
			if (a == separator) { track++; continue; }
			
			if (track == fi) { 
				if (text.charAt(i) ==  '"' ) { continue; }
				n = n + a;
			}
		}
		return n;
	}

	//Simple output to file
	private static void writeText(String textline, File outmanifest) {	
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(outmanifest, false));
			out.write(textline);
			out.newLine();
			out.close();
		} catch (IOException e) { 
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: " + outmanifest);
		}
	}
	
	/**
	 * Maps each name to its 0-based position: "rownumber\tTotPop\tcty" gives rownumber 0, TotPop 1
	 * and cty 2; a repeated name keeps its last position. Quotes are kept here, unlike in field,
	 * so header names must exactly match the keys loadData asks for.
	 */
	private HashMap headerIndex(String s) {
		HashMap lookup = new HashMap();
		int ct = 0;
		int ix;
		while (s.length() > 0) {
			if ( (ix =  s.indexOf(separator)) >= 0 ) {
				String ln = s.substring(0, ix);
				s = s.substring(ix + 1);
				lookup.put(ln, ct);
			} else { lookup.put(s, ct); s = ""; }
			ct++;
		}
		return lookup;
	}
	

	// returns every field after the first, up to the 999th separator, joined by the separator
	private String fieldUpTo999(String texto, int i, int j) {
		String n = "";
		int tab = 0;
		for (int i2 = 0; i2 < texto.length(); i2++) {
			char a = texto.charAt(i2);
			
			// Every separator after the first is copied back, so "5\t4\t9" yields "4\t9"; quotes
			// are dropped as in field.
			if (a == separator) {
				tab ++;
				if (tab > 999) { break; }
				if (tab > 1) {
					n = n + separator;
				}
				continue;
			}
			if (tab > 0 && tab <= 999) {
				if (texto.charAt(i2) ==  '"' ) { continue; }
				n = n + a;
			}
		}
		return n;
	}

	/**
	 * Leaves the file existing and empty by opening a writer that writes no lines, so later
	 * writeLine appends start from nothing; a failed createNewFile is ignored because FileWriter
	 * creates the file anyway.
	 */
	private static void createFile(File file) {
		try {
			File file_ = file;
			file.createNewFile();
		} catch (IOException e) {
		}

		ArrayList alines = new ArrayList(); // minimal content
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			for (int by = 0;  by < alines.size(); by++) {
				out.println((String)alines.get(by));
			}
			out.close();
		} catch (IOException e) {	
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + file);
		}
	}
	/**
	 * Opens the file in append mode on each call; an I/O error is only printed and the line is
	 * lost.
	 */
	private static void writeLine(String string, File file) {
		//Append this line to the file.
		
		try {
		BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
		out.write(string);
		out.newLine();
		out.close();
		} catch (IOException e) { 
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: " + file);
		}
		
	}
	

}
