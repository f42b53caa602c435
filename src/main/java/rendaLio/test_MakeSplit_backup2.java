/*
 * Builds random splits of a node graph into 128 contiguous districts by population, and keeps a
 * bounded set of the lowest-scoring splits on disk. main loops forever: it reads a threshold from
 * a random line of a randomly chosen s.txt, then decides whether to split. loadData must run
 * before splitDistricts, since it fills the shared per-node lists (populations, cty codes,
 * neighbors, pair weights) with index 0 left empty so node k lives at index k. splitDistricts
 * repeatedly bisects districts, using growDistrict to grow a connected piece toward a population
 * target while the rest stays connected. writeOutput scores the result with cutWeight, stores it
 * in a folder named by that score, evicts the highest-scored folder once the threshold is reached,
 * and exits the process.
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

public class test_MakeSplit_backup2{
	
	/**
	 * Population of each node, from the TotPop column, with NA read as 0; index 0 holds null so
	 * node k sits at index k, which lets 0 act as a no-node marker in growDistrict.
	 */
	private ArrayList populations = new ArrayList();
	/**
	 * Value of the cty column per node; growDistrict prefers frontier nodes whose value the
	 * growing piece already touches.
	 */
	private ArrayList districtIds = new ArrayList();
	private ArrayList ids = new ArrayList();
	private ArrayList distinctDistrictIds = new ArrayList();
	private HashMap districtCounts = new HashMap();
	private ArrayList groups = new ArrayList();
	private HashMap lookupMap = new HashMap(); 
	/**
	 * Maps each cty value to the list of node indices carrying it, rebuilt by loadData.
	 */
	private HashMap rowsByDistrict = new HashMap();
	/**
	 * Weight of each directed neighbor pair, keyed a_b with node indices, taken from
	 * lengths_java.txt; borderWeight and cutWeight unbox these, so a pair missing here throws a
	 * NullPointerException. Not cleared between loads, so keys are overwritten, not removed.
	 */
	private HashMap pairWeights = new HashMap();
	/**
	 * Per node, the list of neighbor node indices from touches_java.txt; index 0 is null.
	 */
	private ArrayList neighbors = new ArrayList();
    private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();
	private File currentFolder;
	/**
	 * Cleared and seeded with null at the start of splitDistricts; the assignments made there are
	 * kept in a local map of the same name, which shadows this field.
	 */
	private ArrayList assignments = new ArrayList();
	/**
	 * Tab character; every parser and console report here splits or joins on it.
	 */
	private char separator = (char)9;
	/**
	 * Cap on stored solution folders, read from field 3 of a picked s.txt line; writeOutput keeps
	 * at most this many once full.
	 */
	private int threshold;
	
	
	public static void main(String[] args) {
		
		test_MakeSplit_backup2 maker = new test_MakeSplit_backup2();
		Random rand = new Random();
		
		File Folder = new File("/home/user/Dropbox/");
		File bg = new File("C:/Research/Dropbox/");
		if (bg.exists()){
			Folder = bg;
		}
		
		// Each subfolder of FairVote4 is a candidate source for s.txt; the pick only decides which
		// threshold is used, since data are always loaded from the AL subfolder below.
		File sequenceSource = new File(Folder + "/FairVote4/");
		File[] sequenceFolders = sequenceSource.listFiles();
		
		int partitionSeed;
		// Counts consecutive passes skipped because sim128 already held threshold or more entries.
		int noemptyss = 0;
		// Runs until writeOutput calls System.exit; an abandoned split or a duplicate score
		// returns here for another pass.
		while (true) {
			partitionSeed = rand.nextInt(sequenceFolders.length);
			maker.currentFolder = new File(Folder + "/FairVote4/" + sequenceFolders[partitionSeed].getName()); 
			File ss = new File(maker.currentFolder, "s.txt");
			ArrayList lines = null;
			if (ss.exists()) {
				 lines = readLines(ss);
				 // Picks a line index from 2 to size-1, skipping the first two lines; nextInt
				 // needs a positive bound, so s.txt must have at least three lines.
				 int linenumber = rand.nextInt(lines.size()-2) + 2;
				 String pick1 = (String) lines.get(linenumber);
				 
				 maker.getField(pick1, 0);
				 // Data and the sim128 output folder always come from AL, whichever folder
				 // supplied s.txt.
				 maker.currentFolder = new File(Folder + "/FairVote4/AL");
				 
				 maker.threshold = Integer.parseInt(maker.getField(pick1, 3));
				 File StateSimFolder = new File(maker.currentFolder,  "sim128");
				 // mkdir does nothing when the folder exists; it ensures listFiles below returns
				 // an array even on the first run.
				 StateSimFolder.mkdir();
				 File[] simlist = StateSimFolder.listFiles();
				 // Splits while fewer solutions than the threshold are stored, or once ten
				 // consecutive skips push the counter past 9, so that a full folder can still
				 // receive a better solution.
				 if (simlist.length < maker.threshold || noemptyss > 9 ) {
					 noemptyss = 0;
					 maker.loadData(maker.currentFolder);
					 maker.splitDistricts(128, StateSimFolder);
				 }
				 else {
					 noemptyss++;
				 }
			 }
		}	
	}
	
	/**
	 * Each district number carries a remainder, the count of final districts it must still become;
	 * remainder r splits into floor(r/2) kept under the same number and r - floor(r/2) under the
	 * next free number, until every remainder is 1. Example with 128: district 1 (128) gives 1
	 * (64) and 2 (64), then 1 (64) gives 1 (32) and 3 (32), and so on. The 129-slot arrays and the
	 * fixed divisor 128 tie this to partitionSize of at most 128.
	 */
	private void splitDistricts(int partitionSize, File simfolder) {
		System.out.println("Starting PART 1...");
		(new Date()).getTime(); 
		assignments.clear();
		assignments.add(null);
		
		// Node index to district number; every node starts in district 1.
		HashMap assignments = new HashMap();
		ArrayList idList = new ArrayList();
		int stateWidePop = 0;
		double maxdev = 0;
		for (int i = 1; i < populations.size(); i++){			
			int pop = (Integer) populations.get(i);
			stateWidePop += pop;
			idList.add(i);
		}
		System.out.println("STATEWIDE pop: " + stateWidePop);
		double idealDistrictPop = new Double (stateWidePop) / new Double (128);
		System.out.println("IdealDistrictPop: " + idealDistrictPop);
		
		// Kept as the node order in which writeOutput lists assignments.
		ArrayList wholeStateIds = (ArrayList)idList.clone();
		
		HashMap districts = new HashMap();  //list of lists of nodes, key by district #
		districts.put(1, idList);
		
		int[] popTrack = new int[129]; //tracks the populations of the partition districts
		popTrack[1] = stateWidePop;
		
		for(int i = 2; i <= 128; i++) {
			popTrack[i] = 0;
		}
		
		// Index 0 is a placeholder so remainder i belongs to district i, and size() is always the
		// next unused district number.
		ArrayList partitionRemainders = new ArrayList(); // tracks the partition sizes we'll eventually assign to each district.
		partitionRemainders.add(0);
		partitionRemainders.add(partitionSize);
		
		ArrayList bestCntysInPart = new ArrayList();
		ArrayList bestPopTracker = new ArrayList();
		for (int i = 1; i < populations.size(); i++){			
			assignments.put(i, 1);  // initializing each of the cnties to 1.
		}
		
		ArrayList subregion = (ArrayList)idList.clone();
		districts.put(1,(ArrayList)subregion.clone());
		
		
		// i advances only when district i has remainder 1; otherwise district i is split again and
		// the loop revisits it.
		for(int i = 1; i <= partitionSize; ) {  //round of splitting districts; a district is split again until its remainder is 1
			System.out.println("round: " + i);
			if ((Integer)partitionRemainders.get(i) > 1) {
				// Example: remainder 5 gives part0Remainder 2 and part1Remainder 3, ratio 0.4, so
				// the grown piece aims at 40% of the district's population.
				int part0Remainder = (int)(Math.floor(new Double((Integer)(partitionRemainders.get(i)))/new Double(2)));
				int part1Remainder = ((Integer) partitionRemainders.get(i)).intValue() - part0Remainder ;
				ArrayList distCntyIds = (ArrayList)((ArrayList)districts.get(i)).clone();
				double partitionRatio = (new Double(part0Remainder)) / (new Double((Integer)(partitionRemainders.get(i))));
				double target = partitionRatio * sumPopulation(distCntyIds, populations);
				int tryCounter = 0;
				int successCounter = 0;
				double bestPopDev = new Double(9999999);
				ArrayList bestPartition = null;
				double bestPartitionPop = new Double(999999);
				while (true) {
					tryCounter++;
					// Abandons the whole run only when 1000 attempts produced no usable piece;
					// once one exists, attempts continue until six succeed.
					if ((tryCounter > 1000) && (bestPartition == null)) {
						System.out.println("abandoned after: " + i + " 1000 unsuccessful tries...");
						return;
					}
					// A clone is passed because growDistrict removes nodes from the region it
					// receives.
					ArrayList Points = growDistrict(target, (ArrayList)distCntyIds.clone());
					if (Points != null) {
						successCounter++;
						ArrayList part0 = (ArrayList)Points.get(0);
						ArrayList part1 = (ArrayList)Points.get(1);
						// Element 2 is the population of the grown piece (element 0);
						// popDifference measures how far that piece is from the target.
						int partition1Pop = (Integer) Points.get(2);
						double popDifference = Math.abs(partition1Pop - target) ;
						int part1Pop = partition1Pop;
						int part0Pop = sumPopulation(part0, populations);
						// The border score is only printed; selection uses the population
						// difference alone.
						double score = borderWeight(part0, part1, neighbors);
						if (popDifference < bestPartitionPop) {
							bestPartition = (ArrayList)Points.clone();
							bestPartitionPop = popDifference;
						}
						System.out.println(" OUTCOME: pop: " + part1Pop + " offpop: " + part0Pop + " dpcts: " + part0.size() + " score: " + score + " tries: " + tryCounter);
						// After six successful growths, the one closest to the target is
						// committed.
						if (successCounter > 5) {
							ArrayList part0Best = (ArrayList)bestPartition.get(0);
							ArrayList part1O = (ArrayList)bestPartition.get(1);
							for (int assigItr = 0; assigItr < distCntyIds.size(); assigItr++) {
								int nextCnty = (Integer)distCntyIds.get(assigItr);
								// Nodes outside the chosen piece go to the next unused district
								// number, which equals size() before the add below.
								int districtToPut = partitionRemainders.size();
								if(part0Best.contains(nextCnty)) {
									districtToPut = i;
								}
								assignments.put(nextCnty, districtToPut);
							}
							int part0pop = sumPopulation(part0Best, populations) ;
							int otherpop = sumPopulation(part1O, populations);
							System.out.println("part1prop target: " + partitionRatio + separator + " Actual target: " + (new Double(part0pop)).doubleValue() / (new Double(part0pop + otherpop)).doubleValue());
							
							districts.put(i,(ArrayList)part0Best.clone());
							districts.put(partitionRemainders.size(), (ArrayList)part1O.clone());
							
							// part0 keeps district number i with the smaller half of the
							// remainder; part1's remainder is appended at the index just used for
							// its district.
							partitionRemainders.set(i, part0Remainder);
							partitionRemainders.add(part1Remainder);
							break;	
						}
					}
				}
			}
			else {
				i++;			
				
			}
			System.out.println(partitionRemainders);
		}
		
		//EVALUATION OF THE SOLUTION: POPULATION STUFF
		System.out.println("Preliminary Population Calculations");
		double[] devs = new double[129];
		int maxDistrict = 0;
		int minDistrict = 999999999;
		
		// Recomputes each final district's population and its deviation from the ideal; maxdev is
		// the larger gap of the smallest and largest district.
		for (int i = 1; i <= partitionSize; i++) {
			popTrack[i] = sumPopulation((ArrayList)districts.get(i), populations);
			if (popTrack[i] < minDistrict) {
				minDistrict = popTrack[i];
			}
			if (popTrack[i] > maxDistrict) {
				maxDistrict = popTrack[i];
			}
			devs[i] = new Double(popTrack[i]) - idealDistrictPop;
			System.out.println(Integer.toString(i) + separator +  Integer.toString(popTrack[i])+ separator + Double.toString(100 * popTrack[i]/idealDistrictPop)+ separator + Double.toString(devs[i]));
			
			
		}
		maxdev = Math.max(Math.abs(maxDistrict - idealDistrictPop), Math.abs(minDistrict - idealDistrictPop));
		
		System.out.println("low: " + minDistrict + separator + "high: " + maxDistrict + separator + "maxdev: " + maxdev);
		// writeOutput ends the process unless the score duplicates a stored folder.
		writeOutput(wholeStateIds, assignments, simfolder);

	}
	
	
	//grow the district one node at a time, random when you have to choose.
	//returns null when the rest of the region is left disconnected;
	//growing stops before the pop goes above the target.
	private ArrayList growDistrict(double target, ArrayList connectedRegion) {
		// Result is a list of three: the grown piece, the rest of the region, and the piece's
		// population. connectedRegion is changed in place. borderNodes holds cty values touched by
		// the piece, not nodes, and neighborsOfND is the frontier: region nodes adjacent to the
		// piece.
		Random rand = new Random();
		ArrayList nd = new ArrayList();
		ArrayList borderNodes = new ArrayList();
		borderNodes.clear();
		ArrayList neighborsOfND = new ArrayList();
		int centralNodeIndex = rand.nextInt(connectedRegion.size());
		int centralNode = (Integer) connectedRegion.get(centralNodeIndex);
		//growing the district starts with a random choice from the list of nodes in the connected region:
		
		nd.add(centralNode); //add first node to the new district
		int popND = (Integer) populations.get(centralNode);
		connectedRegion.remove((Integer) centralNode);
		borderNodes.add((Integer) districtIds.get(centralNode));
		neighborsOfND = (ArrayList)((ArrayList)neighbors.get(centralNode)).clone();  //important neighbors obtained from the touch files.
		neighborsOfND.retainAll(connectedRegion); // only nodes of the region being split
		
		
		///loop part 1: growing the district to optimal pop size
		while(popND < target){
			// 0 means none found; no node has index 0, since the lists start with a placeholder.
			int nextSmallest = 0; //we'll find a neighbor lying in a district already touched.
			ArrayList examine = (ArrayList)neighborsOfND.clone();
			// The first frontier node, in frontier order, whose cty the piece already touches
			// wins, which keeps the piece within few cty values.
			while (examine.size() > 0) {  //examine the neighbors of ND in order
				nextSmallest = (Integer)examine.get(0);
				int neighborDistrict = (Integer)districtIds.get(nextSmallest);
				if(borderNodes.contains(neighborDistrict)) {
					break;
				}
				else {
					nextSmallest = 0;
					examine.remove(0);
				}
			}
			// With no such node a random frontier node is taken; this needs a non-empty frontier,
			// as nextInt throws on a bound of zero.
			if (nextSmallest == 0){
				nextSmallest = (Integer)neighborsOfND.get(rand.nextInt(neighborsOfND.size()));
			}
			
			int pop = (Integer) populations.get(nextSmallest); //how many people are there in the chosen neighbor?
			// Growth stops at the first chosen node that would push the population over the
			// target, even if another frontier node would fit. Example: target 100, popND 90, a
			// choice of 15 ends phase one at 90.
			if(pop + popND <= target) {
				nd.add(nextSmallest); //add the chosen neighbor to the new district
				popND += pop; //update the ND total population
				connectedRegion.remove((Integer) nextSmallest);
				neighborsOfND.remove((Integer) nextSmallest);
				int nextStateId = (Integer)districtIds.get(nextSmallest);
				if (!borderNodes.contains(nextStateId)) {
					borderNodes.add(nextStateId);
				}
				// Adds the new node's neighbors still in the region to the frontier, without
				// duplicates.
				ArrayList neighborsOfNextSmallest = (ArrayList)neighbors.get(nextSmallest);
				for (int i = 0; i < neighborsOfNextSmallest.size(); i++) {
					int extra = (Integer)neighborsOfNextSmallest.get(i);
					if(connectedRegion.contains(extra)){
						if(!neighborsOfND.contains(extra)){
							neighborsOfND.add(extra);
						}
					}
				}
			}
			else {
				break;
			}
		}
		
		
		//loop part 2: the rest of the region must stay connected
		if (!isConnected(connectedRegion, neighbors)) {
			return null;
		}
		
		// Phase two drains the frontier in random order, adding nodes that keep the population
		// strictly under target, stay within touched cty values, and keep both the piece and the
		// rest connected. Each checked node leaves the frontier and returns only if a later
		// accepted node neighbors it.
		while (neighborsOfND.size() > 0) {
			int nextSmallest = (Integer)neighborsOfND.get(rand.nextInt(neighborsOfND.size()));
			neighborsOfND.remove((Integer) nextSmallest);
			boolean accept = true;
			if (!borderNodes.contains(districtIds.get(nextSmallest))) {
				accept = false;
			}
			
			// >= here is stricter than the <= of phase one, so an exact hit on the target is not
			// accepted in this phase.
			if (popND + (Integer)populations.get(nextSmallest) >= target) {
				accept = false;
			}
			if(accept) {
				ArrayList test1 = (ArrayList) nd.clone();	
				test1.add(nextSmallest);
				if(!isConnected(test1, neighbors)) {
					accept = false;
				}
			}
			if(accept) {
				// Removing the node must not disconnect what remains, or the second part would not
				// be contiguous.
				ArrayList test2 = (ArrayList)connectedRegion.clone();
				test2.remove((Integer) nextSmallest);
				if (!isConnected(test2, neighbors)) {
					accept = false;
				}
			}
			
			if (accept) {
				nd.add(nextSmallest);
				popND += (Integer)populations.get(nextSmallest); //add the accepted neighbor's population
				connectedRegion.remove((Integer) nextSmallest);
				ArrayList neighborsOfNextSmallest = (ArrayList)neighbors.get(nextSmallest);
				for (int i = 0; i < neighborsOfNextSmallest.size(); i++) {
					int extra = (Integer)neighborsOfNextSmallest.get(i);
					if(connectedRegion.contains(extra)){
						if(!neighborsOfND.contains(extra)){
							neighborsOfND.add(extra);
						}
					}
				}
			}
		}

		ArrayList results = new ArrayList();
		results.add((ArrayList)nd.clone());  //lone piece
		results.add((ArrayList)connectedRegion.clone());  //remaining collection of pieces
		results.add(popND);
		return results;		
	}

	/**
	 * Sums pairWeights over directed pairs from a part0 node to a neighbor in part1; the reverse
	 * direction is not counted.
	 */
	private double borderWeight(ArrayList part0, ArrayList part1, ArrayList neighbors){
		double total = new Double(0);
		for (int i = 0; i < part0.size(); i++){
			int next = (Integer) part0.get(i);
			ArrayList nextNeighbors = (ArrayList)neighbors.get(next);
			for (int j = 0; j < nextNeighbors.size(); j++){
				int score = (Integer)nextNeighbors.get(j);
				if (part1.contains(score)){
					String touchKey = Integer.toString(next) + "_" + Integer.toString(score);
					total += (Double)pairWeights.get(touchKey);
				}
			}
		}
		return total;
	}
	
	
	/**
	 * Stores the assignment as a candidate folder named by its cutWeight score, lower being
	 * better. Every entry in simfolder must be named as a number, since each name is parsed as a
	 * double.
	 */
	private void writeOutput(ArrayList partitions, HashMap assigs, File simfolder){
		System.out.println("OUTPUT simfolder: " + simfolder);
		double counter = cutWeight(partitions, assigs);
		File[] subs = simfolder.listFiles();
		String bestFolder = "";
		double score = counter;
		
		// Finds the highest stored score above the new one. A folder with exactly the new score
		// ends the call with nothing written; Double.toString output parses back to the same
		// value, so the exact comparison catches a repeat.
		for(int i = 0; i < subs.length; i++){
			String filename = subs[i].getName();
			Double nextfolder = Double.parseDouble(filename);
			if(nextfolder > score){
				score = nextfolder;
				bestFolder = filename;
			}
			if(nextfolder == counter){
				return;
			}
		}
		// Example with threshold 3 and folders 10.0, 12.5, 11.0: a new score 11.5 sets bestFolder
		// to 12.5, so 11.5 is written and 12.5 deleted, leaving three. A new 13.0 finds no higher
		// folder and is not written.
		if (bestFolder.length() > 0 || subs.length < threshold ) {
			File finalsimfolder = new File(simfolder, Double.toString(counter));
			finalsimfolder.mkdir();
			System.out.println("finalsimfolder: " + finalsimfolder);
			File assFile = new File(finalsimfolder, "ass.txt");
			createEmptyFile(assFile);	
			// One line per node in partitions order, holding its district number; the file is
			// reopened in append mode for each line.
			for(int i = 0; i < partitions.size(); i++){
				int region =(Integer) partitions.get(i);
				int district = (Integer) assigs.get(region);
				String nextEntry = Integer.toString(district);
				try {
					BufferedWriter writeTo = new BufferedWriter(new FileWriter(assFile, true));
					writeTo.write(nextEntry);
					writeTo.newLine();
					writeTo.close();
				} 
				catch (IOException ioe) {
					System.out.println("An I/O exception has occurred");
					System.out.println("couldn't write to: " + assFile);
				}
			}
		}
		// Eviction happens only when the folder was already full, so the count stays at the
		// threshold.
		if (bestFolder.length() > 0 && subs.length >= threshold) {
			File worstFolder = new File(simfolder, bestFolder);
			deleteRecursive(worstFolder);
		}
		// Ends the JVM whether or not anything was written.
		System.exit(0);
	}
	
	/**
	 * Deletes children first, since File.delete fails on a non-empty directory; listFiles returns
	 * null for plain files, which ends the recursion.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		File[] fod = null;
	    if ((fod = fileOrDirectory.listFiles()) != null) {
	        for (File child : fod) {
	            deleteRecursive(child);
	        }
	    }
	    fileOrDirectory.delete();
	    return;
	}
	
/**
 * Sums pairWeights over every directed neighbor pair whose ends lie in different districts, so a
 * border listed in both nodes' neighbor lists counts twice. Every neighbor needs an entry in
 * assigs, or unboxing a null throws.
 */
private double cutWeight(ArrayList partitions, HashMap assigs){
		
		double total = new Double(0);
		for (int i = 0; i < partitions.size(); i++){
			int next = (Integer) partitions.get(i);
			int nextDist = (Integer) assigs.get(next);
			ArrayList nextNeighbors = (ArrayList)neighbors.get(next);
			for (int j = 0; j < nextNeighbors.size(); j++){
				int score = (Integer)nextNeighbors.get(j);
				int scoreDist = (Integer) assigs.get(score);
				if (nextDist != scoreDist){
					String touchKey = Integer.toString(next) + "_" + Integer.toString(score);
					total += (Double)pairWeights.get(touchKey);
				}
			}
		}
		return total;
	}
	
	/**
	 * List positions match node indices because of the placeholder at index 0.
	 */
	private static int sumPopulation(ArrayList idList, ArrayList populations){
		int sum = 0;
		for (int i = 0; i < idList.size(); i++){
			sum += (Integer) populations.get((Integer) idList.get(i));
		}
		return sum;
	}
	

	/**
	 * Depth-first search from the first node, following only neighbors inside nodes; true when
	 * every node is reached. Sizes are compared, so a duplicated entry in nodes gives false. Empty
	 * input counts as connected.
	 */
	private static boolean isConnected(ArrayList nodes, ArrayList neighbors) {
		
		if (nodes.size() == 0) {
			return true;
		}
		
		boolean output;
		ArrayList connected = new ArrayList();
		int firstSearchIndex = 0;
		int seed = (Integer) nodes.get(firstSearchIndex);
		
		connected.add(seed);
		ArrayList seedNeighbors = (ArrayList) neighbors.get(seed);
		
		ArrayList targets = new ArrayList();
		
	
		for (int i = 0; i < seedNeighbors.size(); i++) {
			int neighbor = (Integer) seedNeighbors.get(i);
			if (nodes.contains((Integer) neighbor)) {
				targets.add(neighbor);
			}
		}
		while (targets.size() > 0) {
			// targets works as a stack: the last entry is taken first.
			int candidate = (Integer)targets.get(targets.size() - 1);
			targets.remove(targets.size() - 1);
			if (!connected.contains(candidate)) {
				connected.add(candidate);
			}
			ArrayList candidateNeighbors = (ArrayList) neighbors.get(candidate);
			for (int j = 0; j < candidateNeighbors.size(); j++) {
				int candidateNeighbor = (Integer) candidateNeighbors.get(j);
				if (!(targets.contains(candidateNeighbor)) && !(connected.contains(candidateNeighbor)) && nodes.contains(candidateNeighbor)) {
					targets.add(candidateNeighbor);
				}
			}
		}
		if (connected.size() == nodes.size()) {
			output = true;
		}
		else {
			output = false;
		}
		return output;
	}
	
	/**
	 * Line i of touches_java.txt and lengths_java.txt and line i+1 of votes_java.txt (after its
	 * header) all describe node i+1, so the three files need matching row order. A missing file
	 * reads as empty.
	 */
	private void loadData(File currentFolder) {
		
		ArrayList touchInformation = new ArrayList();
		
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + currentFolder.toString());
		HashMap borderNodes = new HashMap();
		
		File touches = new File(currentFolder, "touches_java.txt");
		File lengths= new File(currentFolder, "lengths_java.txt");
		File votes= new File(currentFolder, "votes_java.txt");
		populations.clear();
		districtIds.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		ids.clear();
		
		// Null placeholders make node k live at index k in every list.
		populations.add(null);
		districtIds.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		ids.add(null);
		
		ArrayList votelines = readLines(votes) ;
		
		ArrayList tlines = readLines(touches);
		ArrayList llines = readLines(lengths);
		
		System.out.println("tlines: " + tlines.size());
		
		// Column name to position from the votes header; a missing column makes fields.get return
		// null and the unboxing throw.
		HashMap fields = parseHeader((String)votelines.get(0));
		ArrayList indexID = new ArrayList();
		
		for (int i = 0; i < tlines.size(); i++){
			String nextEntry = (String)tlines.get(i);
			String lengthLine = (String)llines.get(i);
			String cdLine = (String)votelines.get(i+1);
		
			
			String getRow = getField(nextEntry, 0);
			int id = Integer.parseInt(getRow);
			indexID.add(id);
			
		
			// Fields 1 onward of the touch line are neighbor indices; field 0 is the node id.
			ArrayList neighbors1 = parseIntList(getListField(nextEntry, 1, 999));
			neighbors.add(neighbors1);
			for (int j = 0; j < neighbors1.size(); j++) {
				int neighbor = (Integer)neighbors1.get(j);
				String touchKey = Integer.toString(i + 1) + "_" + Integer.toString(neighbor);
				// The j-th neighbor's weight is in field j+1 of the matching lengths line, so both
				// files list neighbors in the same order.
				double shared = Double.parseDouble(getField(lengthLine, j + 1));
				pairWeights.put(touchKey, shared);
				
			}
			String districtId = getField(cdLine, ((Integer) fields.get("rownumber")));
			String TotPop = getField(cdLine, ((Integer) fields.get("TotPop"))); //POP
			if(TotPop.equals("NA")){
				TotPop = "0";
			}
			populations.add(Integer.parseInt(TotPop));
			
			districtId = getField(cdLine, ((Integer) fields.get("cty")));
			districtIds.add(Integer.parseInt(districtId));
		
			districtId = getField(cdLine, ((Integer) fields.get("IDs")));
			ids.add(districtId);  //ids
			
			String minLat = getField(cdLine, ((Integer) fields.get("minlat")));
			minLats.add(Double.parseDouble(minLat));   //latitude stuff
			
			String maxLat = getField(cdLine, ((Integer) fields.get("maxlat")));
			maxLats.add(Double.parseDouble(maxLat));	
		
			String minLon = getField(cdLine, ((Integer) fields.get("minlon")));
			minLons.add(Double.parseDouble(minLon)); //longitude stuff
		
			String maxLon = getField(cdLine, ((Integer) fields.get("maxlon")));
			maxLons.add(Double.parseDouble(maxLon));	
		}
		System.out.println("==============FINISHED FILE READING ==============");
		
		//now we startup the two distribution maps
		distinctDistrictIds.clear();
		districtCounts.clear();
		groups.clear();
		lookupMap.clear();
		rowsByDistrict.clear();
		// Groups nodes by cty value, keeping a count and the node indices for each value.
		for (int i = 0; i < indexID.size(); i++) {
			int index = (Integer) indexID.get(i);
			int id = (Integer) districtIds.get((Integer) index);
			
			//distinct districts
			if(!distinctDistrictIds.contains((Integer)id)) {  //find out if this particular ID was already seen
				distinctDistrictIds.add((Integer)id);
				districtCounts.put((Integer)id, (Integer)0);
			}
			
			districtCounts.put((Integer)id, ((Integer)districtCounts.get((Integer)id) + 1)); //add 1 to the existing count for the particular ID
			
			if(!rowsByDistrict.containsKey((Integer)id)) {
				ArrayList ins = new ArrayList();
				rowsByDistrict.put((Integer) id, ins); //if that particular ID hasnt been IN hte current hashmap, create a new element in it.
			}
			
			ArrayList updateID = (ArrayList)rowsByDistrict.get(id);  
			updateID.add((Integer)index);  //update current vectors of nodes for the particular district
			rowsByDistrict.put((Integer) id, updateID);
		}

	}
	
	/**
	 * IOException is swallowed: a missing file gives an empty list and a read error gives the
	 * lines read so far.
	 */
	private static ArrayList readLines(File file) {
		ArrayList output = new ArrayList();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String text;
			while ((text = reader.readLine()) != null) {
				output.add(text);
			}
		}
		catch (IOException e) {}
		return output;
	}
	
	/**
	 * Splits on tabs and parses each piece; 4, 7 and 9 joined by tabs give [4, 7, 9], and an empty
	 * string gives an empty list.
	 */
	private ArrayList parseIntList(String x) {
		ArrayList output = new ArrayList();
		String y;
		while (x.length() > 0) {
			int location = x.indexOf(separator);
			if (location > 0) {
				y = x.substring(0, location);
				x = x.substring(location + 1);
			}
			else {
				y = x;
				x = "";
			}
			int z = Integer.parseInt(y);
			output.add(z);
		}		
		return output;
	}
	
	/**
	 * Returns the zero-based index-th tab-separated field with double quotes removed; fields a,
	 * "b", c with index 1 give b. An index past the last field gives an empty string.
	 */
	private String getField(String string, int index) {
		String fieldString = "";
		int i = 0;
		int k = 0;
		while (i < string.length()) {
			char c = string.charAt(i);
			if (c == separator) {
				k++;
			}
			else if (k == index) {
				char cc = string.charAt(i);
				if ((int) cc != 34) {
					fieldString = fieldString + cc;
				}
			}
			i++;
		}
		return fieldString;
	}
	
	/**
	 * Maps each column name to its zero-based position; a repeated name keeps the later position.
	 */
	private HashMap parseHeader(String header) {
		HashMap output = new HashMap();
		String inline = header;
		int index = 0;
		while (inline.length() > 0) {
			int location = inline.indexOf(separator);
			String fieldname;
			if (location >= 0) {
				fieldname = inline.substring(0, location);
				inline = inline.substring(location + 1);
				output.put(fieldname, index);
			}
			else {
				fieldname = inline;
				inline = "";
				output.put(fieldname, index);
			}
			index++;
		}
		return output;
	}

	
	/**
	 * Returns fields 1 to max rejoined with tabs, quotes dropped, field 0 skipped; fields 5, 2, 3,
	 * 8 give 2, 3, 8 tab-joined. A line with only field 0 gives an empty string.
	 */
	private String getListField(String string, int index, int max) {
		String fieldString = "";
		int i = 0;
		int k = 0;
		while (i < string.length()) {
			char c = string.charAt(i);
			if (c == separator) {
				k++;
				if (k > max) {
					break;
				}
				else if (k > 1) {
					fieldString = fieldString + separator;
				}
			}
			else if (k > 0 && k <= max) {
				char cc = string.charAt(i);
				if ((int) cc != 34) {
					fieldString = fieldString + cc;
				}
			}	
			i++;
		}
		return fieldString;
	}
	
	//======code for creating empty files as assignment storage==========
	private static void createEmptyFile(File x) {
		// Ensures the file exists; the FileWriter opened without append then truncates it, and
		// nothing is written as hm is empty, so writeOutput appends to an empty file.
		try {
			x.createNewFile();
		}
		catch (IOException e) {}
		ArrayList hm = new ArrayList();
		try {
			PrintWriter outputFile = new PrintWriter(new FileWriter(x));
			for (int k = 0; k < hm.size(); k++) {
				outputFile.println((String)hm.get(k));
			}
			outputFile.close();
		} catch (IOException ioe) {
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + x);
		}
	}
	
}
